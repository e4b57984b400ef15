/*
 * Stand-in for the StartApp SDK's entry point (com.startapp.android.publish), which can't be had
 * here: init only remembers the app id (StartApp ads stand-ins fail while it is null or empty) and
 * logs. No network traffic; calling it again is harmless.
 */
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.util.Log;

public class StartAppSDK {
    /** Stand-in only: log tag shared by the StartApp stand-ins. */
    public static final String TAG = "StartApp";
    private static String appId;

    public static void init(Activity activity, String appId, boolean returnAds) {
        synchronized (StartAppSDK.class) {
            StartAppSDK.appId = appId;
        }
        Log.i(TAG, "init app id " + appId + ", return ads " + returnAds);
    }

    /** Stand-in only (not called by the app): true once init has been given a non-empty app id. */
    public static synchronized boolean hasAppId() {
        return appId != null && !appId.isEmpty();
    }
}
