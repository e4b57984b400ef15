/*
 * Stand-in for the StartApp SDK's interstitial ad, which can't be had here. It makes no network
 * call: loadAd posts onReceiveAd to the main looper (or onFailedToReceiveAd when StartAppSDK.init
 * has not been given an app id, or there is no context), and showAd after a load opens the shared
 * full-screen placeholder (AdActivity, "Ad · StartApp"). Splash, resume, pause and back-press are
 * no-ops that only log; nothing here throws.
 */
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdActivity;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {
    private static final String TAG = StartAppSDK.TAG;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public enum AdMode {
        AUTOMATIC
    }

    public StartAppAd(Context context) {
        this.context = context;
    }

    public static void disableSplash() {
        Log.i(TAG, "splash disabled");
    }

    /** No splash is shown; the Activity is left untouched. */
    public static void showSplash(Activity activity, Bundle savedInstanceState) {
        Log.i(TAG, "splash requested (not shown by the stand-in)");
    }

    public void loadAd(AdMode mode, final AdEventListener listener) {
        final boolean ok = context != null && StartAppSDK.hasAppId();
        Log.i(TAG, "interstitial load " + mode + (ok ? "" : " fails: no app id or no context"));
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = ok;
                if (listener == null) return;
                if (ok) {
                    listener.onReceiveAd(StartAppAd.this);
                } else {
                    listener.onFailedToReceiveAd(StartAppAd.this);
                }
            }
        });
    }

    /** Opens the placeholder if an ad is loaded; each load is shown at most once. */
    public boolean showAd() {
        if (!loaded) {
            Log.i(TAG, "showAd without a loaded ad");
            return false;
        }
        loaded = false;
        try {
            AdActivity.show(context, "StartApp", new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "interstitial closed");
                }
            });
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "placeholder could not be shown", e);
            return false;
        }
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onBackPressed() {
        Log.d(TAG, "onBackPressed (no back-press ad in the stand-in)");
    }
}
