/*
 * Adapts one AdMob interstitial to the mediation listener. The constructor builds the request from
 * Args and registers the adapter as the ad's AdListener, and loadAd starts the request. AdMob's
 * callbacks are then passed to the listener as load, failure, show, close and click events. The
 * invalidated flag is shared state: invalidateAd, interruptLoadAd, a load failure or activity
 * destruction sets it, nothing clears it, and after that every callback and loadAd returns without
 * reaching the listener.
 */
package com.belbelix.sdk.interstitial.mediation.admob;

import android.Manifest;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;

import com.belbelix.sdk.interstitial.mediation.InterstitialMediationAdapter;
import com.belbelix.sdk.interstitial.mediation.InterstitialMediationListener;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.admob.Args;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

class AdMobInterstitialAdapter extends AdListener implements InterstitialMediationAdapter {

    @NonNull
    private final InterstitialMediationListener listener;
    @NonNull
    private final AdRequest adRequest;
    @Nullable
    private InterstitialAd interstitialAd;
    /**
     * Once true it stays true, so a new load needs a new adapter instance.
     */
    private boolean invalidated;
    /**
     * Keeps onBannerClicked to at most one call per adapter, however many times
     * onAdLeftApplication arrives.
     */
    private boolean clickReported;

    AdMobInterstitialAdapter(@NonNull final Args args,
                             @NonNull final Activity activity,
                             @NonNull final InterstitialMediationListener listener,
                             @NonNull final MediationLogger logger) {
        this.listener = listener;
        // Built once and reused by every loadAd call; the logger gets a debug line for each
        // targeting value that is set.
        this.adRequest = args.buildAdRequest(logger);
        this.interstitialAd = new InterstitialAd(activity);
        this.interstitialAd.setAdUnitId(args.adUnitId);
        // The adapter is its own AdListener, so AdMob's callbacks arrive in the overrides below.
        this.interstitialAd.setAdListener(this);
    }

    @Override
    @UiThread
    public void onActivityDestroyed() {
        invalidateAd();
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    @Override
    @UiThread
    public void loadAd() {
        if (invalidated) {
            return;
        }
        // interstitialAd becomes null only inside invalidateAd, which also sets invalidated, so
        // past the early return it is non-null.
        if (interstitialAd != null) {
            interstitialAd.loadAd(adRequest);
        }
        listener.onStartLoad();
    }

    @Override
    public void interruptLoadAd() {
        if (invalidated) {
            return;
        }

        // Invalidating first detaches the listener, so a load that AdMob completes later cannot
        // report onAdLoaded after the failure.
        invalidateAd();
        listener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @UiThread
    @Override
    public void showAd() {
        // There is no invalidated check; after invalidation interstitialAd is null and the call
        // does nothing.
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    @Override
    public void invalidateAd() {
        invalidated = true;
        if (interstitialAd != null) {
            // Detaching the listener stops AdMob's callbacks, and dropping the reference turns
            // later loadAd and showAd calls into no-ops.
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public void onAdLoaded() {
        if (invalidated) {
            return;
        }
        listener.onBannerLoaded();

    }

    @Override
    public void onAdFailedToLoad(final int errorCode) {
        if (invalidated) {
            return;
        }

        // errorCode is not passed on: every load failure is reported as AdapterStatus.ERROR, after
        // invalidation so that nothing more reaches the listener.
        invalidateAd();

        listener.onFailedToLoad(AdapterStatus.ERROR);

    }

    @Override
    public void onAdOpened() {
        if (invalidated) {
            return;
        }
        listener.onBannerShow();
    }

    @Override
    public void onAdClosed() {
        if (invalidated) {
            return;
        }
        listener.onBannerClose();
    }

    @Override
    public void onAdLeftApplication() {
        if (invalidated) {
            return;
        }

        if (!clickReported) {
            listener.onBannerClicked();
            clickReported = true;
        }
    }

    @Override
    @UiThread
    public void onActivityPaused() {
        // no-op
    }

    @Override
    @UiThread
    public void onActivityResumed() {
        // no-op
    }

}
