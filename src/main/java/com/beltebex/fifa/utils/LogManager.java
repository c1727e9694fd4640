/*
 * Gates Logcat output behind IS_DEBUG: error logs go to Log.e and others to Log.d. Nothing is
 * written while the flag is false.
 */
package com.beltebex.fifa.utils;

import android.util.Log;

public class LogManager {
    private static boolean IS_DEBUG = false;

    public static void printLog(String tag, String message, boolean isErrorLog) {
        if (IS_DEBUG) {
            if (isErrorLog) {
                Log.e(tag, message);
            } else {
                Log.d(tag, message);
            }
        }
    }
}
