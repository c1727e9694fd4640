package com.beltebex.fifa.presentation.shift_register.coupons;

import com.beltebex.fifa.data.api.RequestResult;
import com.beltebex.fifa.data.api.response_entity.CheckInResult;
import com.beltebex.fifa.data.api.response_entity.CouponResult;

import io.reactivex.Single;

/**
 * Source for the coupon screen. Each call takes the auth token and shift id and emits one wrapped
 * result.
 */
public interface ICouponRepo {
    Single<RequestResult<CouponResult>> getCoupons(String token,
                                                   String shiftId);

    Single<RequestResult<CheckInResult>> getCheckInResult(String token,
                                                          String shiftId);
}
