/*
 * Sticky EventBus payload built from a take_coupon push message's data fields.
 */
package com.beltebex.fifa.device.fcm;

public class CouponPushEvent {
    public String type;
    public String date;
    public String shiftId;
    public String shiftVolunteerId;
}
