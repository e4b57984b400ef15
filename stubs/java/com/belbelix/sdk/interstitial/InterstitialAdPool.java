/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: loads interstitial ads:
 * each goes down its waterfall; a reload while one is loading starts no second load.
 */
package com.belbelix.sdk.interstitial;

import android.app.Activity;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.BaseAd;
import com.belbelix.sdk.base.BaseMediationAdapterListener;
import com.belbelix.sdk.base.MediationCommand;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.interstitial.listeners.InterstitialAdCallback;
import com.belbelix.sdk.interstitial.mediation.InterstitialMediationAdapter;
import com.belbelix.sdk.interstitial.mediation.InterstitialMediationAdapterBuilder;
import com.belbelix.sdk.interstitial.mediation.InterstitialMediationListener;
import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.AdapterBuilders;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.ClientAdapterFactory;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.MediationConfig;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.ResponseStatus;

public final class InterstitialAdPool {

    public static InterstitialAd load(Activity activity, String adUnitId, InterstitialAdCallback callback) {
        Interstitial interstitial = new Interstitial(activity, adUnitId, callback);
        interstitial.loadAd();
        return interstitial;
    }

    private static class Interstitial extends BaseAd implements InterstitialAd {
        private final Activity activity;
        private final InterstitialAdCallback callback;

        Interstitial(Activity activity, String adUnitId, InterstitialAdCallback callback) {
            super(activity, adUnitId, AdType.INTERSTITIAL, BannerSize.BANNER_SIZE_INTERSTITIAL, AdapterBuilders.available(),
                    AdUnitStorage.getInstance(adUnitId, AdType.INTERSTITIAL));
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void showAd() {
            if (isReady()) ((InterstitialMediationAdapter) adapter).showAd();
        }

        @Override
        protected MediationAdapter buildMediationAdapter(MediationCommand command) throws InvalidConfigurationException {
            final Listener listener = new Listener(this, command);
            return command.buildMediationAdapter(new ClientAdapterFactory(bannerSize) {
                @Override
                protected MediationAdapter build(String adNetworkId, MediationConfig config, AdRequestData data)
                        throws InvalidConfigurationException {
                    return AdapterBuilders.<InterstitialMediationAdapterBuilder>forNetwork(adNetworkId, AdapterBuilders.INTERSTITIAL)
                            .build(activity, config, data, listener, MediationLogger.LOGGER);
                }
            });
        }

        @Override
        protected void notifyOnAdLoaded() {
            callback.onAdLoaded(this);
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

    private static class Listener extends BaseMediationAdapterListener<InterstitialMediationAdapter, Interstitial>
            implements InterstitialMediationListener {

        Listener(Interstitial ad, MediationCommand command) {
            super(ad, command);
        }
    }
}
