/*
 * Repository that sends check-ins to the API and serves shifts from the local database cache.
 * checkIn posts the request and, for a successful result, caches it, converts its date-times to
 * local time and copies the check-in fields into the matching cached shift, then saves the shift
 * list again with the response's sync time. getShift reads only the cache and fails with a
 * BaseThrowable of error code 0 when the list is empty or holds no matching shift.
 */
package com.beltebex.fifa.presentation.shift_register.check_in;

import com.beltebex.fifa.data.api.ApiDataSource;
import com.beltebex.fifa.data.api.RequestResult;
import com.beltebex.fifa.data.api.request_entity.CheckIn;
import com.beltebex.fifa.data.api.response_entity.CheckInResult;
import com.beltebex.fifa.data.api.response_entity.Shift;
import com.beltebex.fifa.data.db.DbDataSource;
import com.beltebex.fifa.presentation.base.BaseThrowable;
import com.beltebex.fifa.utils.DateUtils;
import com.beltebex.fifa.utils.LogManager;

import io.reactivex.Single;

import java.util.List;

public class CheckInRepoImpl implements ICheckInRepo {
    private static final String TAG = CheckInRepoImpl.class.getSimpleName();
    private ApiDataSource mApiDataSource;
    private DbDataSource mDbDataSource;

    public CheckInRepoImpl(ApiDataSource apiDataSource, DbDataSource dbDataSource) {
        LogManager.printLog(TAG, "new instance", true);
        mApiDataSource = apiDataSource;
        mDbDataSource = dbDataSource;
    }

    @Override
    public Single<RequestResult<CheckInResult>> checkIn(CheckIn checkIn) {
        LogManager.printLog(TAG, "checkIn -> " + checkIn.shiftId, true);
        return mApiDataSource.getApi().checkIn(checkIn)
                .doOnSuccess(checkInResultRequestResult -> {
                    if (checkInResultRequestResult.isSuccess()) {
                        mDbDataSource.cacheCheckInResult(checkIn.shiftId, checkInResultRequestResult.result);
                        List<Shift> shifts = mDbDataSource.getShifts(checkIn.token);
                        // Each date-time is converted only when present; a null stays null.
                        if (checkInResultRequestResult.result.startDateTime != null)
                            checkInResultRequestResult.result.startDateTime =
                                    DateUtils.convertToLocalDateTime(checkInResultRequestResult.result.startDateTime);
                        if (checkInResultRequestResult.result.endDateTime != null)
                            checkInResultRequestResult.result.endDateTime =
                                    DateUtils.convertToLocalDateTime(checkInResultRequestResult.result.endDateTime);
                        if (checkInResultRequestResult.result.checkInDateTime != null)
                            checkInResultRequestResult.result.checkInDateTime =
                                    DateUtils.convertToLocalDateTime(checkInResultRequestResult.result.checkInDateTime);
                        // copy the check-in data into the cached shift it belongs to
                        for (Shift shift : shifts) {
                            // Only the first shift with a matching id is updated; with no match
                            // the list is saved unchanged.
                            if (shift.shiftId.equals(checkIn.shiftId)) {
                                shift.checkInDateTime = checkInResultRequestResult.result.checkInDateTime;
                                shift.spsIndex = checkInResultRequestResult.result.spsIndex;
                                shift.spsLetter = checkInResultRequestResult.result.spsLetter;
                                shift.spsGroup = checkInResultRequestResult.result.spsGroup;
                                shift.spsTeamLeader = checkInResultRequestResult.result.teamLeader;
                                break;
                            }
                        }
                        // The whole list is saved again under the token, stamped with the
                        // response's syncTime.
                        mDbDataSource.cacheShifts(checkIn.token, shifts, checkInResultRequestResult.syncTime);
                    }
                });
    }

    @Override
    public Single<RequestResult<Shift>> getShift(String token, String shiftId) {
        LogManager.printLog(TAG, "getCheckIn -> " + shiftId, true);
        // The cache is read when the Single is subscribed, once per subscription.
        return Single.create(e -> {
            List<Shift> shifts = mDbDataSource.getShifts(token);
            // An empty cache and a missing shift end in the same error.
            if (!shifts.isEmpty()) {
                Shift shift = null;
                for (Shift cachedShift : shifts) {
                    if (cachedShift.shiftId.equals(shiftId)) {
                        shift = cachedShift;
                        break;
                    }
                }
                if (shift == null) {
                    e.onError(createError());
                } else {
                    // Only the result field is set; other RequestResult fields keep their
                    // defaults.
                    RequestResult<Shift> result = new RequestResult<>();
                    result.result = shift;
                    e.onSuccess(result);
                }
            } else {
                e.onError(createError());
            }
        });
    }

    /**
     * Both getShift failures use error code 0, so callers cannot tell them apart.
     */
    private BaseThrowable createError() {
        BaseThrowable baseError = new BaseThrowable();
        baseError.errorCode = 0;
        return baseError;
    }
}
