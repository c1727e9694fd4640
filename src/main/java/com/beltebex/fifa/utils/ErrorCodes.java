/*
 * Integer error codes, grouped by comment into server, check-in, coupon and manager blocks.
 * ErrorUtils.getErrorDescription gives its own text only to the auth, empty-field, volunteer,
 * confirmation and beacon codes. Every other code gets its default message.
 */
package com.beltebex.fifa.utils;

public class ErrorCodes {
    /**
     * This code lies outside the 100–164 range used below, so it cannot collide with those codes.
     * ErrorUtils has no branch for it, so it reads as "Data load error".
     */
    public static final int         UNKNOWN_ERROR               = 1000;
    
    
    //SERVER ERRORS
    public static final int         AUTH_ERROR                  = 402;
    public static final int         EMPTY_ID                    = 100;
    public static final int         EMPTY_DEVICE_ID             = 101;
    public static final int         DEVICE_TYPE_EMPTY           = 104;
    /**
     * Values are not in declaration order (103 here, 104 above, 102 below), so look codes up by
     * value, not by position.
     */
    public static final int         FCM_TOKEN_EMPTY             = 103;
    public static final int         VOLUNTEER_ID_NOT_FOUND      = 102;
    public static final int         VOLUNTEER_ID_IS_EMPTY       = 110;
    public static final int         CONFIRMATION_CODE_IS_EMPTY  = 111;
    /**
     * ErrorUtils returns the same "not found" message for this code and for VOLUNTEER_ID_NOT_FOUND
     * (102).
     */
    public static final int         VOLUNTEER_NOT_FOUND         = 112;
    public static final int         LOCATION_ID                 = 121; // is currently handled as empty or invalid
    public static final int         BEACON_ID_IS_EMPTY          = 120; // is currently handled as empty or invalid
    public static final int         BEACON_NOT_FOUND            = 123; // is currently handled as empty or invalid

    //CHECK-IN VOLUNTEER ERRORS
    public static final int         CHECK_IN_BEACON_IS_EMPTY                    = 130;
    /**
     * Check-in codes run from 130 to 140, with 137 unused. None has its own branch in ErrorUtils,
     * so each shows "Data load error".
     */
    public static final int         CHECK_IN_SHIFT_ID_IS_EMPTY                  = 131;
    public static final int         CHECK_IN_BEACON_NOT_FOUND                   = 132;
    public static final int         CHECK_IN_BEACON_NOT_LINKED_TO_LOCATION      = 133;
    public static final int         CHECK_IN_SHIFT_ID_NOT_FOUND                 = 134;
    public static final int         CHECK_IN_VOLUNTEER_NOT_FOUND                = 135;
    public static final int         CHECK_IN_SHIFT_AND_BEACON_LOCATION_MISMATCH = 136;
    public static final int         CHECK_IN_JOB_NOT_FOUND                      = 138;
    public static final int         CHECK_IN_JOB_STATUS_NOT_ACTIVE              = 139;
    public static final int         CHECK_IN_REGISTER_TIME_MISMATCH             = 140;

    /**
     * Coupon codes 150–153 also fall to the default message in ErrorUtils.
     */
    public static final int         COUPON_ID_IS_EMPTY                          = 150;
    public static final int         COUPON_SHIFT_ID_IS_EMPTY                    = 151;
    public static final int         COUPON_CHECK_IN_NOT_FINISHED                = 152;
    public static final int         COUPON_IS_ALREADY_GIVEN                     = 153;

    /**
     * Manager codes run from 160 to 164, with 162 unused, and they too fall to the default
     * message.
     */
    public static final int         MANAGER_NOT_HAVE_FUNCTION                   = 160;
    public static final int         MANAGER_NOT_HAVE_VENUE                      = 161;
    public static final int         MANAGER_SHIFT_NOT_FOUND                     = 163;
    public static final int         MANAGER_TYPE_NOT_FOUND                      = 164;
}
