package com.utility;

import android.util.Log;

/**
 * Stand-in for the com.utility helper library (not served by any registry):
 * log wrappers over Android's Log.
 */
public class DebugLog {

    private static final String TAG = "DebugLog";

    public static void logd(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logi(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    /** Logs a network message. */
    public static void logn(String message) {
        Log.i(TAG + "-Network", String.valueOf(message));
    }

    public static void loge(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void loge(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
