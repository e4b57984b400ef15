/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: builds a network's
 * banner adapter; a MediationConfig names its class.
 */
package com.belbelix.sdk.banner.mediation;

import android.content.Context;
import android.view.ViewGroup;

import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationConfig;
import com.belbelix.sdk.mediation.MediationLogger;

public interface BannerMediationAdapterBuilder {
    BannerMediationAdapter build(Context context, MediationConfig config, AdRequestData data, BannerSize size,
                                 ViewGroup container, BannerMediationListener listener, MediationLogger logger)
            throws InvalidConfigurationException;
}
