/*
 * Stand-in for Fabric (io.fabric.sdk.android), which can't be had here: remembers that it was
 * started and with which kits, and sends nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static boolean initialized;

    public static synchronized void with(Context context, Kit... kits) {
        initialized = true;
        Log.i("Fabric", "started with " + kits.length + " kit(s)");
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
