/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: loads banner ads: each
 * goes down its waterfall and puts the adapter's view into the container; once shown it counts an
 * impression.
 */
package com.belbelix.sdk.banner;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.belbelix.sdk.banner.listeners.BannerAdCallback;
import com.belbelix.sdk.banner.mediation.BannerMediationAdapter;
import com.belbelix.sdk.banner.mediation.BannerMediationAdapterBuilder;
import com.belbelix.sdk.banner.mediation.BannerMediationListener;
import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.BaseAd;
import com.belbelix.sdk.base.BaseMediationAdapterListener;
import com.belbelix.sdk.base.MediationCommand;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.AdapterBuilders;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.ClientAdapterFactory;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.MediationConfig;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.ResponseStatus;

public final class BannerAdPool {
    private static final long REFRESH_MILLIS = 60000;

    public static BannerAd load(Activity activity, String adUnitId, ViewGroup container, BannerSize size,
                                BannerAdCallback callback) {
        Banner banner = new Banner(activity, adUnitId, container, size, callback);
        banner.loadAd();
        return banner;
    }

    private static class Banner extends BaseAd implements BannerAd {
        private final ViewGroup container;
        private final BannerAdCallback callback;
        private boolean autoRefresh = true;
        private final Runnable refresh = new Runnable() {
            @Override
            public void run() {
                reloadAd();
            }
        };

        Banner(Context context, String adUnitId, ViewGroup container, BannerSize size, BannerAdCallback callback) {
            super(context, adUnitId, AdType.BANNER, size, AdapterBuilders.available(),
                    AdUnitStorage.getInstance(adUnitId, AdType.BANNER));
            this.container = container;
            this.callback = callback;
        }

        @Override
        public void setAutoRefreshEnabled(boolean enabled) {
            autoRefresh = enabled;
            if (!enabled) UI_HANDLER.removeCallbacks(refresh);
        }

        @Override
        protected MediationAdapter buildMediationAdapter(MediationCommand command) throws InvalidConfigurationException {
            final Listener listener = new Listener(this, command);
            return command.buildMediationAdapter(new ClientAdapterFactory(bannerSize) {
                @Override
                protected MediationAdapter build(String adNetworkId, MediationConfig config, AdRequestData data)
                        throws InvalidConfigurationException {
                    return AdapterBuilders.<BannerMediationAdapterBuilder>forNetwork(adNetworkId, AdapterBuilders.BANNER)
                            .build(context, config, data, bannerSize, container, listener, MediationLogger.LOGGER);
                }
            });
        }

        @Override
        protected void notifyOnAdLoaded() {
            callback.onAdLoaded(this);
            ((BannerMediationAdapter) adapter).registerImpression();
            if (autoRefresh) UI_HANDLER.postDelayed(refresh, REFRESH_MILLIS);
        }

        @Override
        protected void notifyOnAdFailed(ResponseStatus status) {
            callback.onAdFailed(this, status);
        }

        @Override
        protected void notifyOnAdOpened() {
            callback.onAdOpened(this);
        }

        @Override
        protected void notifyOnAdClicked() {
            callback.onAdClicked(this);
        }

        @Override
        protected void notifyOnAdClosed() {
            callback.onAdClosed(this);
        }
    }

    private static class Listener extends BaseMediationAdapterListener<BannerMediationAdapter, Banner>
            implements BannerMediationListener {

        Listener(Banner ad, MediationCommand command) {
            super(ad, command);
        }
    }
}
