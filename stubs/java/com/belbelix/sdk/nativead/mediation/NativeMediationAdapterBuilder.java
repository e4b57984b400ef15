/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: builds a network's
 * native ad adapter; a MediationConfig names its class.
 */
package com.belbelix.sdk.nativead.mediation;

import android.content.Context;

import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationConfig;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.nativead.NativeAdConfig;

public interface NativeMediationAdapterBuilder {
    NativeMediationAdapter build(Context context, String adType, MediationConfig config, AdRequestData data,
                                 boolean restricted, NativeMediationListener listener, MediationLogger logger,
                                 NativeAdConfig nativeAdConfig) throws InvalidConfigurationException;
}
