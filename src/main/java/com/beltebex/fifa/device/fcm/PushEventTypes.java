/*
 * Values of the push message "type" field; the messaging service acts only on REGISTER and
 * TAKE_COUPON.
 */
package com.beltebex.fifa.device.fcm;

public class PushEventTypes {

    public static final String REGISTER = "register";
    public static final String TAKE_COUPON = "take_coupon";
    public static final String NEW_SHIFT = "new_shift";
    public static final String SHIFT_DELETE = "shift_delete";
    public static final String SHIFT_UPDATE = "shift_update";
    public static final String SHIFT_REMINDER = "shift_reminder";
}
