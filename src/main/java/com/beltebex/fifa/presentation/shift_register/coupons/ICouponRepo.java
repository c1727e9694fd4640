package com.beltebex.fifa.presentation.shift_register.coupons;

import com.beltebex.fifa.data.api.RequestResult;
import com.beltebex.fifa.data.api.response_entity.CheckInResult;
import com.beltebex.fifa.data.api.response_entity.CouponResult;

import io.reactivex.Single;

/**
 * Source for the coupon screen. Coupons are asked for by check-in id, the check-in by shift id;
 * each call also takes the auth token and emits one wrapped result.
 */
public interface ICouponRepo {
    Single<RequestResult<CouponResult>> getCoupons(String checkInId,
                                                   String userToken);

    Single<RequestResult<CheckInResult>> getCheckInResult(String token,
                                                          String shiftId);
}
