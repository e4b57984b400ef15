/*
 * Stand-in for the MobFox SDK's interstitial ad, which can't be had here. It makes no network
 * call: load() posts onInterstitialLoaded to the main looper, or onInterstitialFailed with a
 * non-null Exception when the inventory hash is null or empty (or there is no context). show()
 * after a load opens the shared full-screen placeholder (AdActivity, "Ad · MobFox") and posts
 * onInterstitialShown; closing it reports onInterstitialClosed and onInterstitialFinished. show()
 * without a loaded ad does nothing. The listener read is the one set when the callback runs.
 */
package com.mobfox.sdk.interstitialads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdActivity;

public class InterstitialAd {
    private static final String TAG = "MobFox";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private InterstitialAdListener listener;
    private String inventoryHash;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setInventoryHash(String inventoryHash) {
        this.inventoryHash = inventoryHash;
    }

    public void load() {
        final String hash = inventoryHash;
        Log.i(TAG, "interstitial load, inventory hash " + hash);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                if (hash == null || hash.isEmpty()) {
                    error = new IllegalArgumentException("MobFox stand-in: no inventory hash");
                } else if (context == null) {
                    error = new IllegalStateException("MobFox stand-in: no context");
                }
                loaded = error == null;
                InterstitialAdListener current = listener;
                if (current == null) return;
                if (error == null) {
                    current.onInterstitialLoaded(InterstitialAd.this);
                } else {
                    current.onInterstitialFailed(InterstitialAd.this, error);
                }
            }
        });
    }

    public void onResume() {
        Log.d(TAG, "interstitial onResume");
    }

    public void show() {
        if (!loaded) {
            Log.i(TAG, "show without a loaded interstitial");
            return;
        }
        loaded = false;
        try {
            AdActivity.show(context, "MobFox", new Runnable() {
                @Override
                public void run() {
                    InterstitialAdListener current = listener;
                    if (current == null) return;
                    current.onInterstitialClosed(InterstitialAd.this);
                    current.onInterstitialFinished();
                }
            });
        } catch (RuntimeException e) {
            Log.w(TAG, "placeholder could not be shown", e);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener current = listener;
                if (current != null) current.onInterstitialShown(InterstitialAd.this);
            }
        });
    }
}
