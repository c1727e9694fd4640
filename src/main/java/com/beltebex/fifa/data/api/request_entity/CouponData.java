/*
 * Coupon request body holding the token and an id, sent by getCoupons.
 */
package com.beltebex.fifa.data.api.request_entity;

import com.google.gson.annotations.SerializedName;

public class CouponData {

    @SerializedName("token")
    public String token;

    @SerializedName("id")
    public String id;

    public CouponData() {
    }

    /**
     * Takes id before token, the reverse of the field order.
     */
    public CouponData(String id, String token) {
        this.id = id;
        this.token = token;
    }
}
