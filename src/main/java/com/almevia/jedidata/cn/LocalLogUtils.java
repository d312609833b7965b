/*
 * Each overload pair logs at debug, error or warning level, using either the caller's tag or the
 * fixed fallback tag.
 */
package com.almevia.jedidata.cn;

import android.util.Log;

/**
 * The data center's logcat output, tagged with the caller's class name.
 */
public class LocalLogUtils {
    private static final String TAG = "LocalLogUtils";

    private LocalLogUtils() {
    }

    public static void doLogger(Object caller, String message) {
        Log.d(tag(caller), message);
    }

    public static void doLogger(String message) {
        Log.d(TAG, message);
    }

    public static void doErrorLogger(Object caller, String message) {
        Log.e(tag(caller), message);
    }

    public static void doErrorLogger(String message) {
        Log.e(TAG, message);
    }

    public static void doWarningLogger(Object caller, String message) {
        Log.w(tag(caller), message);
    }

    public static void doWarningLogger(String message) {
        Log.w(TAG, message);
    }

    /**
     * A Class argument is used as is and any other object by its runtime class, so
     * DeviceInfoUtils.class and a DeviceInfoUtils instance both give "DeviceInfoUtils"; null falls
     * back to TAG.
     */
    private static String tag(Object caller) {
        if (caller == null) {
            return TAG;
        }
        Class<?> clazz = caller instanceof Class ? (Class<?>) caller : caller.getClass();
        return clazz.getSimpleName();
    }
}
