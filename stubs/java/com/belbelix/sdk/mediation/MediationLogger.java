/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: the adapters' log,
 * written to logcat.
 */
package com.belbelix.sdk.mediation;

import android.util.Log;

public class MediationLogger {
    public static final MediationLogger LOGGER = new MediationLogger();

    public void debug(String message) {
        Log.d("BelbelixMediation", String.valueOf(message));
    }

    public void error(String message) {
        Log.e("BelbelixMediation", String.valueOf(message));
    }
}
