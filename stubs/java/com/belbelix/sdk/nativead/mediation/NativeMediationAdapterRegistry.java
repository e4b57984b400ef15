/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: builds the native
 * adapter of a network id through the builder its MediationConfig names.
 */
package com.belbelix.sdk.nativead.mediation;

import android.content.Context;

import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.AdapterBuilders;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.nativead.NativeAdConfig;

import java.util.List;

public final class NativeMediationAdapterRegistry {

    public static List<String> getAvailableAdapters() {
        return AdapterBuilders.available();
    }

    /** A network that may not show video is built restricted. */
    public static NativeMediationAdapter build(String adNetworkId, Context context, AdRequestData data, boolean videoAllowed,
                                               NativeMediationListener listener, MediationLogger logger,
                                               NativeAdConfig nativeAdConfig) throws InvalidConfigurationException {
        return AdapterBuilders.<NativeMediationAdapterBuilder>forNetwork(adNetworkId, AdapterBuilders.NATIVE)
                .build(context, adNetworkId, AdapterBuilders.config(adNetworkId), data, !videoAllowed, listener, logger,
                        nativeAdConfig);
    }
}
