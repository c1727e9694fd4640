/*
 * Coupon repository with two paths. getCoupons calls the remote API; on success it turns the
 * response's date-time strings into local time and writes the check-in time onto the matching
 * cached shift. getCheckInResult reads only the database: a stored check-in result if there is
 * one, otherwise a result built from the cached shift with that id, otherwise an error. Both
 * return a Single, so nothing runs until the presenter subscribes on its IO scheduler.
 */
package com.beltebex.fifa.presentation.shift_register.coupons;

import com.beltebex.fifa.data.api.ApiDataSource;
import com.beltebex.fifa.data.api.RequestResult;
import com.beltebex.fifa.data.api.request_entity.CouponData;
import com.beltebex.fifa.data.api.response_entity.CheckInResult;
import com.beltebex.fifa.data.api.response_entity.CouponResult;
import com.beltebex.fifa.data.api.response_entity.Shift;
import com.beltebex.fifa.data.db.DbDataSource;
import com.beltebex.fifa.presentation.base.BaseThrowable;
import com.beltebex.fifa.utils.DateUtils;
import com.beltebex.fifa.utils.LogManager;

import io.reactivex.Single;

import java.util.List;

public class CouponRepoImpl implements ICouponRepo {

    private static final String TAG = CouponRepoImpl.class.getSimpleName();

    private ApiDataSource mApiDataSource;
    private DbDataSource mDbDataSource;

    public CouponRepoImpl(ApiDataSource apiDataSource, DbDataSource dbDataSource) {
        LogManager.printLog(TAG, "new instance", true);
        mApiDataSource = apiDataSource;
        mDbDataSource = dbDataSource;
    }

    @Override
    public Single<RequestResult<CouponResult>> getCoupons(String checkInId, String userToken) {
        LogManager.printLog(TAG, "getCoupons", true);
        // doOnSuccess changes the response object in place before passing it on, so the presenter
        // receives the local-time values and the cache has already been written.
        return mApiDataSource.getApi().getCoupons(new CouponData(checkInId, userToken))
                .doOnSuccess(result -> {
                    // Failed responses pass through unchanged and leave the cache untouched.
                    if (result.isSuccess()) {
                        // Each date-time field is converted only when present; null fields stay
                        // null.
                        if (result.result.checkInDateTime != null) {
                            result.result.checkInDateTime = DateUtils.convertToLocalDateTime(result.result.checkInDateTime);
                        }
                        if (result.result.couponRequestDateTime != null) {
                            result.result.couponRequestDateTime = DateUtils.convertToLocalDateTime(result.result.couponRequestDateTime);
                        }

                        if (result.result.startDateTime != null) {
                            result.result.startDateTime = DateUtils.convertToLocalDateTime(result.result.startDateTime);
                        }
                        if (result.result.endDateTime != null) {
                            result.result.endDateTime = DateUtils.convertToLocalDateTime(result.result.endDateTime);
                        }

                        // update the cached shifts with the check-in time
                        List<Shift> shifts = mDbDataSource.getShifts(userToken);
                        // Only the first shift whose id matches is updated. If no shift matches,
                        // nothing changes, but the list is still written back below.
                        for (Shift one : shifts) {
                            if (one.shiftId.equals(result.result.shiftId)) {
                                one.checkInDateTime = result.result.checkInDateTime;
                                break;
                            }
                        }

                        // Rewrites the user's whole cached shift list, stamped with the response's
                        // syncTime.
                        mDbDataSource.cacheShifts(userToken, shifts, result.syncTime);
                    }
                });
    }


    @Override
    public Single<RequestResult<CheckInResult>> getCheckInResult(String token, String shiftId) {
        LogManager.printLog(TAG, "getCheckInResult -> " + shiftId, true);
        // The database work runs at subscription time, on whatever scheduler the subscriber chose
        // with subscribeOn.
        return Single.create(emitter -> {
            CheckInResult checkInResult = mDbDataSource.getCheckInResult(shiftId);
            // With no stored check-in result, the answer is rebuilt from the user's cached shifts.
            if (checkInResult == null) {
                List<Shift> shifts = mDbDataSource.getShifts(token);
                Shift target = null;
                for (Shift one : shifts) {
                    if (one.shiftId.equals(shiftId)) {
                        target = one;
                        break;
                    }
                }

                if (target != null) {
                    // Copies only the start time, check-in time, SPS group and SPS letter; all
                    // other CheckInResult fields keep their defaults, and the result's error field
                    // is left unset.
                    checkInResult = new CheckInResult();
                    checkInResult.startDateTime = target.startDateTime;
                    checkInResult.checkInDateTime = target.checkInDateTime;
                    checkInResult.spsGroup = target.spsGroup;
                    checkInResult.spsLetter = target.spsLetter;
                    RequestResult<CheckInResult> result = new RequestResult<>();
                    result.result = checkInResult;
                    emitter.onSuccess(result);
                } else {
                    // Neither a stored result nor a cached shift exists, so the Single fails; the
                    // presenter's onError turns this into an error result.
                    emitter.onError(createError());
                }
            } else {
                RequestResult<CheckInResult> result = new RequestResult<>();
                result.result = checkInResult;
                emitter.onSuccess(result);
            }
        });
    }

    /**
     * Builds the error for a getCheckInResult lookup that found nothing, with errorCode set to 0.
     */
    private BaseThrowable createError() {
        BaseThrowable baseThrowable = new BaseThrowable();
        baseThrowable.errorCode = 0;
        return baseThrowable;
    }
}
