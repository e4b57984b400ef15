/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: builds the AdMob
 * interstitial adapter, the builder AdMobMediation names.
 */
package com.belbelix.sdk.interstitial.mediation.admob;

import android.app.Activity;

import com.belbelix.sdk.interstitial.mediation.InterstitialMediationAdapter;
import com.belbelix.sdk.interstitial.mediation.InterstitialMediationAdapterBuilder;
import com.belbelix.sdk.interstitial.mediation.InterstitialMediationListener;
import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationConfig;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.admob.AdMobMediation;

public class AdMobInterstitialMediationAdapterBuilder implements InterstitialMediationAdapterBuilder {

    @Override
    public InterstitialMediationAdapter build(Activity activity, MediationConfig config, AdRequestData data,
                                              InterstitialMediationListener listener, MediationLogger logger)
            throws InvalidConfigurationException {
        return new AdMobInterstitialAdapter(((AdMobMediation) config).buildArgs(data, activity), activity, listener, logger);
    }
}
