/*
 * Stand-in for Crashlytics (com.crashlytics.android), which can't be had here: a Fabric kit whose
 * reported exceptions are only logged.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "reported: " + throwable);
    }
}
