/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: the VAST player's log,
 * written to logcat.
 */
package com.belbelix.sdk.vast.util;

import android.util.Log;

public final class VASTLog {

    public static void e(String message) {
        Log.e("VAST", String.valueOf(message));
    }
}
