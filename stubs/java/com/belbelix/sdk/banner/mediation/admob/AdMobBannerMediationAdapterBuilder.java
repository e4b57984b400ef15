/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: builds the AdMob banner
 * adapter, the builder AdMobMediation names.
 */
package com.belbelix.sdk.banner.mediation.admob;

import android.content.Context;
import android.view.ViewGroup;

import com.belbelix.sdk.banner.mediation.BannerMediationAdapter;
import com.belbelix.sdk.banner.mediation.BannerMediationAdapterBuilder;
import com.belbelix.sdk.banner.mediation.BannerMediationListener;
import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationConfig;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.admob.AdMobMediation;

public class AdMobBannerMediationAdapterBuilder implements BannerMediationAdapterBuilder {

    @Override
    public BannerMediationAdapter build(Context context, MediationConfig config, AdRequestData data, BannerSize size,
                                        ViewGroup container, BannerMediationListener listener, MediationLogger logger)
            throws InvalidConfigurationException {
        return new AdMobBannerAdapter(((AdMobMediation) config).buildArgs(data, context), size, container, listener, logger);
    }
}
