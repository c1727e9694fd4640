/*
 * Reply to getCoupons: the shift's times and status plus take_coupon_code, coupons_count and the
 * time of the coupon request, with every timestamp kept as a raw string.
 */
package com.beltebex.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

public class CouponResult {

    @SerializedName("id")
    public String id;

    @SerializedName("shift_id")
    public String shiftId;

    @SerializedName("take_coupon_code")
    public String takeCouponCode;

    @SerializedName("start_datetime")
    public String startDateTime;

    @SerializedName("end_datetime")
    public String endDateTime;

    @SerializedName("check_in_datetime")
    public String checkInDateTime;

    @SerializedName("shift_status")
    public String shiftStatus;

    /**
     * Stays 0 when the key is absent, since Gson leaves a missing int field at its default.
     */
    @SerializedName("coupons_count")
    public int couponsCount;

    @SerializedName("coupon_request_datetime")
    public String couponRequestDateTime;

}
