/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: shows a native ad whose
 * data came with its waterfall step; once seen it counts an impression.
 */
package com.belbelix.sdk.nativead.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.belbelix.sdk.mediation.ImpressionOptions;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.ViewImpressionTracker;
import com.belbelix.sdk.mediation.ViewImpressionTrackerManager;
import com.belbelix.sdk.mediation.VisibilityChecker;
import com.belbelix.sdk.nativead.NativeAdView;
import com.belbelix.sdk.nativead.mediation.NativeMediationAdapter;
import com.belbelix.sdk.nativead.mediation.NativeMediationListener;
import com.belbelix.sdk.nativead.mediation.events.NativeAdEventHandler;
import com.belbelix.sdk.nativeassets.model.NativeAdData;

import java.util.List;

public class ShowAdMediationAdapter implements NativeMediationAdapter, ViewImpressionTracker.Listener {
    private final NativeAdData.AdData data;
    private final NativeMediationListener listener;
    private final ViewImpressionTrackerManager impressions = new ViewImpressionTrackerManager();
    private boolean invalidated;

    public ShowAdMediationAdapter(Context context, NativeAdData.AdData data, List<String> callbacks, boolean videoAllowed,
                                  NativeAdEventHandler eventHandler, NativeMediationListener listener, MediationLogger logger) {
        this.data = data;
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        if (invalidated) return;
        listener.onStartLoad();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!invalidated) listener.onBannerLoaded();
            }
        });
    }

    @Override
    public void renderAdView(NativeAdView adView, VisibilityChecker checker, ImpressionOptions options) {
        adView.renderAdData(data, new ImageView(adView.getContext()));
        impressions.add(adView, this, options, checker);
    }

    @Override
    public void recordImpression(View view) {
        if (!invalidated) listener.onBannerShow();
    }

    @Override
    public int getUniqueId() {
        return 0;
    }

    @Override
    public void onClose() {
        if (!invalidated) listener.onBannerClose();
    }

    @Override
    public void clear() {
        impressions.clear();
    }

    @Override
    public void interruptLoadAd() {
        invalidateAd();
    }

    @Override
    public void invalidateAd() {
        invalidated = true;
        impressions.clear();
    }

    @Override
    public void onActivityPaused() {
    }

    @Override
    public void onActivityResumed() {
    }

    @Override
    public void onActivityDestroyed() {
        invalidateAd();
    }
}
