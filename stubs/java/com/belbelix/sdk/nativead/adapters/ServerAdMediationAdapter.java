/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: shows an ad from the
 * SDK's own ad server. The stand-in has no ad server: its load always fails.
 */
package com.belbelix.sdk.nativead.adapters;

import android.content.Context;

import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.ImpressionOptions;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.VisibilityChecker;
import com.belbelix.sdk.nativead.NativeAdView;
import com.belbelix.sdk.nativead.mediation.NativeMediationAdapter;
import com.belbelix.sdk.nativead.mediation.NativeMediationListener;
import com.belbelix.sdk.nativead.mediation.events.NativeAdEventHandler;
import com.belbelix.sdk.network.GetAdLoadable;
import com.belbelix.sdk.network.Loader;

import java.io.IOException;

public class ServerAdMediationAdapter implements NativeMediationAdapter {
    private final GetAdLoadable loadable;
    private final NativeMediationListener listener;
    private final MediationLogger logger;
    private final Loader loader = new Loader("Belbelix_Loader_ServerAd");
    private boolean invalidated;

    public ServerAdMediationAdapter(Context context, GetServerAdCommand command, boolean videoAllowed, GetAdLoadable loadable,
                                    NativeAdEventHandler eventHandler, NativeMediationListener listener, MediationLogger logger) {
        this.loadable = loadable;
        this.listener = listener;
        this.logger = logger;
    }

    @Override
    public void loadAd() {
        if (invalidated) return;
        listener.onStartLoad();
        loader.startLoading(loadable, new Loader.Callback() {
            @Override
            public void onLoadCanceled(Loader.Loadable loadable) {
                if (!invalidated) listener.onFailedToLoad(AdapterStatus.EMPTY);
            }

            @Override
            public void onLoadCompleted(Loader.Loadable loadable) {
                if (!invalidated) listener.onFailedToLoad(AdapterStatus.EMPTY);
            }

            @Override
            public void onLoadError(Loader.Loadable loadable, IOException exception) {
                logger.error(exception.getMessage());
                if (!invalidated) listener.onFailedToLoad(AdapterStatus.ERROR);
            }
        });
    }

    @Override
    public void renderAdView(NativeAdView adView, VisibilityChecker checker, ImpressionOptions options) {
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
    }

    @Override
    public void interruptLoadAd() {
        invalidateAd();
        listener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void invalidateAd() {
        invalidated = true;
        loader.release();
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
