/*
 * Lowercase status strings for a shift. Compare them with equals, since they are String values,
 * not an enum.
 */
package com.beltebex.fifa.utils;

public class ShiftStatus {
    public static final String  SCHEDULED   = "scheduled";
    public static final String  CANCELLED   = "cancelled";
    public static final String  CHECKIN     = "checkin";
    public static final String ATTENDED     = "attended";
    public static final String ABSENT       = "absent";
    public static final String TAKE_COUPON  = "take_coupon";
    
}
