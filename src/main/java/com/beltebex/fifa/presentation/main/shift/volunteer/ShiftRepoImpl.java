/*
 * Supplies volunteer shifts from the remote API or from the local database. The cloud path fetches
 * with the access token and passes each shift's timestamps through
 * DateUtils.convertToLocalDateTime in place. It then caches the list with the response's sync time
 * and re-wraps it as a RequestResult that holds only the list. The cache path reads back what is
 * stored under that token.
 */
package com.beltebex.fifa.presentation.main.shift.volunteer;

import com.beltebex.fifa.data.api.ApiDataSource;
import com.beltebex.fifa.data.api.RequestResult;
import com.beltebex.fifa.data.api.response_entity.Shift;
import com.beltebex.fifa.data.db.DbDataSource;
import com.beltebex.fifa.utils.DateUtils;
import com.beltebex.fifa.utils.LogManager;

import io.reactivex.Single;

import java.util.List;

public class ShiftRepoImpl implements IShiftRepo {

    private static final String TAG = ShiftRepoImpl.class.getSimpleName();

    private ApiDataSource mApiDataSource;
    private DbDataSource mDbDataSource;

    public ShiftRepoImpl(ApiDataSource apiDataSource, DbDataSource dbDataSource) {
        LogManager.printLog(TAG, "new instance", true);
        this.mApiDataSource = apiDataSource;
        this.mDbDataSource = dbDataSource;
    }

    /**
     * The access token both authorizes the request and is the key the shifts are cached under.
     */
    @Override
    public Single<RequestResult<List<Shift>>> getShiftsFromCloud(String accessToken, String userId) {
        return mApiDataSource.getApi().loadShifts(accessToken)
                .flatMap(requestResult -> {
                    // An error answer carries no shifts: only its code is passed on.
                    if (!requestResult.isSuccess()) {
                        RequestResult<List<Shift>> error = new RequestResult<>();
                        error.error = requestResult.error;
                        return Single.just(error);
                    }
                    // Start and end times are always converted; check-in and coupon times only
                    // when present. Shifts change in place, so the cache and the caller get the
                    // same converted values.
                    for (Shift shift : requestResult.result.shifts) {
                        shift.startDateTime = DateUtils.convertToLocalDateTime(shift.startDateTime);
                        shift.endDateTime = DateUtils.convertToLocalDateTime(shift.endDateTime);
                        if (shift.checkInDateTime != null) {
                            shift.checkInDateTime = DateUtils.convertToLocalDateTime(shift.checkInDateTime);
                        }
                        if (shift.couponDateTime != null) {
                            shift.couponDateTime = DateUtils.convertToLocalDateTime(shift.couponDateTime);
                        }
                    }
                    // Caching runs synchronously before the result is emitted; an exception thrown
                    // here reaches the subscriber as an error.
                    mDbDataSource.cacheShifts(accessToken, requestResult.result.shifts, requestResult.syncTime);
                    RequestResult<List<Shift>> result = new RequestResult<>();
                    result.syncTime = requestResult.syncTime;
                    result.error = requestResult.error;
                    result.result = requestResult.result.shifts;
                    return Single.just(result);
                });
    }

    @Override
    public Single<List<Shift>> getShiftFromCache(String accessToken) {
        // The database read is deferred until subscription, not run when this method is called.
        // The shifts are cached under the access token, as getShiftsFromCloud stores them.
        return Single.create(emitter -> {
            List<Shift> shifts = mDbDataSource.getShifts(accessToken);
            // An exception from getShifts is delivered through onError; RxJava 2 also turns a null
            // list passed here into an error.
            emitter.onSuccess(shifts);
        });
    }
}
