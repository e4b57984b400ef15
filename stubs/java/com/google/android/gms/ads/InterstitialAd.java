/*
 * Stand-in for Google Mobile Ads (which can't be had here): a full-screen interstitial. loadAd makes
 * no network call; on the main looper it calls onAdLoaded, or onAdFailedToLoad(
 * ERROR_CODE_INVALID_REQUEST) without an ad unit id. show() after a load opens the shared
 * placeholder AdActivity ("Ad", "AdMob") and reports onAdOpened; closing it reports onAdClosed.
 * Callbacks go to the listener set when they run.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** null stops further callbacks. */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        final String unit = adUnitId;
        Log.i(Placeholders.TAG, "InterstitialAd loadAd unit=" + unit);
        Placeholders.post(new Runnable() {
            @Override
            public void run() {
                if (Placeholders.isEmpty(unit)) {
                    AdListener listener = adListener;
                    if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                loaded = true;
                AdListener listener = adListener;
                if (listener != null) listener.onAdLoaded();
            }
        });
    }

    /** Shows the loaded placeholder once; does nothing before a load. */
    public void show() {
        if (!loaded) {
            Log.i(Placeholders.TAG, "InterstitialAd show before load ignored");
            return;
        }
        loaded = false;
        try {
            AdActivity.show(context, Placeholders.NETWORK, new Runnable() {
                @Override
                public void run() {
                    AdListener listener = adListener;
                    if (listener != null) listener.onAdClosed();
                }
            });
        } catch (RuntimeException e) {
            Log.w(Placeholders.TAG, "InterstitialAd could not show the placeholder", e);
            return;
        }
        Placeholders.post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adListener;
                if (listener != null) listener.onAdOpened();
            }
        });
    }
}
