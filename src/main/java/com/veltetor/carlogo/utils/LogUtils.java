/*
 * Static wrappers over android.util.Log that tag every message "CarLogo", so one logcat filter
 * shows them all.
 */
package com.veltetor.carlogo.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "CarLogo";

    public static void e(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }
}
