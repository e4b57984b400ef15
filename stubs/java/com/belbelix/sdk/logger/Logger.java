/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: the SDK log, written to
 * logcat.
 */
package com.belbelix.sdk.logger;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Belbelix";

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, String.valueOf(message), throwable);
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
