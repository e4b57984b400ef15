/*
 * Wraps an AdMob AdView as a banner mediation adapter: it sizes the view from a BannerSize, loads
 * on request, and relays AdMob listener callbacks to the BannerMediationListener. A loaded view
 * replaces whatever the container held. The invalidated flag is one-way shared state. Once
 * invalidateAd sets it, which happens on activity destroy, interruption, load failure or click,
 * the view is removed and destroyed. After that, loadAd, registerImpression and the AdMob
 * callbacks return early. Most entry points are marked for the UI thread.
 */
package com.belbelix.sdk.banner.mediation.admob;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.view.ViewGroup;

import com.belbelix.sdk.banner.mediation.BannerMediationAdapter;
import com.belbelix.sdk.banner.mediation.BannerMediationListener;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.admob.Args;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * AdBanner fetcher which is backed by AdMob implementation
 */
class AdMobBannerAdapter extends AdListener implements BannerMediationAdapter {

    @NonNull
    private final Args args;
    @NonNull
    private final BannerMediationListener listener;
    @NonNull
    private final MediationLogger logger;
    @Nullable
    private AdView adView;
    @NonNull
    private final ViewGroup container;
    /**
     * Set only by invalidateAd and never cleared, so an adapter cannot be reused after
     * invalidation.
     */
    private boolean invalidated;

    AdMobBannerAdapter(@NonNull Args args,
                       @NonNull BannerSize bannerSize,
                       @NonNull ViewGroup container,
                       @NonNull BannerMediationListener listener,
                       @NonNull MediationLogger logger) {
        // The view is built from the container's context before the main constructor assigns its
        // ad unit id and listener.
        this(args, container, createAdView(container.getContext(), bannerSize), listener, logger);
    }

    @NonNull
    private static AdView createAdView(@NonNull Context context, @NonNull BannerSize bannerSize) {
        AdView adView = new AdView(context);
        adView.setAdSize(toAdSize(bannerSize));
        return adView;
    }

    @NonNull
    private static AdSize toAdSize(@NonNull BannerSize bannerSize) {
        // 300x250 maps to MEDIUM_RECTANGLE and 728x90 to LEADERBOARD; any other size falls back to
        // the standard BANNER size.
        switch (bannerSize) {
            case BANNER_SIZE_300x250:
                return AdSize.MEDIUM_RECTANGLE;
            case BANNER_SIZE_728x90:
                return AdSize.LEADERBOARD;
            default:
                return AdSize.BANNER;
        }
    }

    @VisibleForTesting
    AdMobBannerAdapter(@NonNull Args args,
                       @NonNull ViewGroup container,
                       @NonNull AdView adView,
                       @NonNull BannerMediationListener listener,
                       @NonNull MediationLogger logger) {
        this.args = args;
        this.listener = listener;
        this.logger = logger;
        this.container = container;
        this.adView = adView;
        this.adView.setAdUnitId(args.adUnitId);
        // Registers this adapter as the AdMob listener so the onAd callbacks below fire;
        // invalidateAd detaches it again.
        this.adView.setAdListener(this);
    }

    @UiThread
    @Override
    public void onActivityPaused() {
        if (adView != null) {
            adView.pause();
        }
    }

    @UiThread
    @Override
    public void onActivityResumed() {
        if (adView != null) {
            adView.resume();
        }
    }

    @UiThread
    @Override
    public void onActivityDestroyed() {
        invalidateAd();
    }

    @RequiresPermission(android.Manifest.permission.INTERNET)
    @UiThread
    @Override
    public void loadAd() {
        if (invalidated) {
            return;
        }

        if (adView != null) {
            // Resumes first, undoing the pause that registerImpression schedules after a previous
            // show.
            adView.resume();
            // onStartLoad is reported before the request is issued.
            listener.onStartLoad();
            adView.loadAd(args.buildAdRequest(logger));
        }
    }

    @Override
    public void interruptLoadAd() {
        if (invalidated) {
            return;
        }

        invalidateAd();
        // Reports ERROR at most once, since the invalidated check skips repeat calls.
        listener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @UiThread
    @Override
    public void registerImpression() {
        if (invalidated) {
            return;
        }

        if (adView != null) {
            // Pauses the view one second after the impression is reported; the runnable re-checks
            // adView because invalidateAd may have nulled it in the meantime.
            adView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adView != null) {
                        adView.pause();
                    }
                }
            }, 1000);
            listener.onBannerShow();
        }
    }

    @Override
    public void invalidateAd() {
        // Setting the flag first makes every guarded method and callback ignore events from here
        // on.
        invalidated = true;
        container.removeView(adView);
        if (adView != null) {
            adView.setAdListener(null);
            adView.destroy();
            // Dropping the reference turns later pause and resume calls into no-ops.
            adView = null;
        }
    }

    @Override
    public void onAdLoaded() {
        if (invalidated) {
            return;
        }
        if (null == adView) {
            return;
        }
        // Clears the container before adding the loaded view, so only this banner is shown there.
        container.removeAllViews();
        container.addView(adView);
        listener.onBannerLoaded();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (invalidated) {
            return;
        }
        // The view is torn down before reporting, and the AdMob error code is not passed on; every
        // failure becomes AdapterStatus.ERROR.
        invalidateAd();
        listener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void onAdOpened() {
        if (invalidated) {
            return;
        }
        // Opening the ad ends this adapter too: the view is destroyed before onBannerClicked is
        // reported.
        invalidateAd();
        listener.onBannerClicked();
    }

    @Override
    public void onAdLeftApplication() {
        // Handled the same way as the 'onAdOpened' event.
        onAdOpened();
    }

    @Override
    public void onAdClosed() {
    }
}
