/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: builds a network's
 * interstitial adapter; a MediationConfig names its class.
 */
package com.belbelix.sdk.interstitial.mediation;

import android.app.Activity;

import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationConfig;
import com.belbelix.sdk.mediation.MediationLogger;

public interface InterstitialMediationAdapterBuilder {
    InterstitialMediationAdapter build(Activity activity, MediationConfig config, AdRequestData data,
                                       InterstitialMediationListener listener, MediationLogger logger)
            throws InvalidConfigurationException;
}
