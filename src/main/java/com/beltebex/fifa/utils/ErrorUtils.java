/*
 * Turns an ErrorCodes value into user-facing text through a chain of equality checks. Only
 * AUTH_ERROR reads a localized string from the Context; every other branch returns fixed English
 * text.
 */
package com.beltebex.fifa.utils;

import android.content.Context;

import com.beltebex.fifa.R;

import static com.beltebex.fifa.utils.ErrorCodes.*;

public class ErrorUtils {

    public static String getErrorDescription(int errorCode, Context context) {
        if (errorCode == AUTH_ERROR) {
            return context.getString(R.string.error_auth);
        } else if (errorCode == EMPTY_ID ||
                errorCode == EMPTY_DEVICE_ID ||
                errorCode == DEVICE_TYPE_EMPTY ||
                errorCode == FCM_TOKEN_EMPTY) {
            // These four request-field codes share one generic message, which does not say which
            // field was missing.
            return "Internal error";
        } else if (errorCode == VOLUNTEER_ID_NOT_FOUND) {
            return "Volunteer with current ID not found. Please, check your input and try again";
        } else if (errorCode == VOLUNTEER_ID_IS_EMPTY) {
            return "Volunteer ID was not set. Please, try again";
        } else if (errorCode == VOLUNTEER_NOT_FOUND) {
            return "Volunteer with current ID not found. Please, check your input and try again";
        } else if (errorCode == CONFIRMATION_CODE_IS_EMPTY) {
            return "Confirmation code was not set";
        } else if (errorCode == LOCATION_ID ||
                errorCode == BEACON_ID_IS_EMPTY ||
                errorCode == BEACON_NOT_FOUND) {
            return "Beacon not found or invalid";
        } else {
            // Reached by every code without a branch, including UNKNOWN_ERROR and all check-in,
            // coupon and manager codes.
            return "Data load error";
        }
    }
}
