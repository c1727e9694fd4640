/*
 * String names for stored device settings: NAME plus keys for the FCM token and its sent flag, the
 * device, auth and user tokens, the user id and the manager and user profile data.
 */
package com.beltebex.fifa.utils;

public class PreferenceConstants {
    public static final String    NAME                            = "device_settings";
    public static final String    FCM_TOKEN                       = "fcm_token";
    /**
     * The value "is_fcm_token_send" differs from the constant name; stored data uses the value.
     */
    public static final String    IS_FCM_TOKEN_SEND_TO_SERVER     = "is_fcm_token_send";
    public static final String    DEVICE_TOKEN                    = "device_token";
    public static final String    MANAGER_DATA                    = "manager_data";
    public static final String    MANAGER_PROFILE                 = "manager_profile";
    public static final String    AUTH_TOKEN                      = "auth_token";
    public static final String    USER_ID                         = "user_id";
    public static final String    USER_TOKEN                      = "user_token";
    public static final String      USER_PROFILE = "user_profile";
}
