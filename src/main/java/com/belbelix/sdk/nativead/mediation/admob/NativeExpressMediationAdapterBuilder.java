/*
 * Builds the AdMob Native Express adapter for the two express ad types, and passes on the
 * requested size from the native ad config when one is supplied.
 */
package com.belbelix.sdk.nativead.mediation.admob;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationConfig;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.admob.NativeExpressMediation;
import com.belbelix.sdk.nativead.NativeAdConfig;
import com.belbelix.sdk.nativead.mediation.NativeMediationAdapter;
import com.belbelix.sdk.nativead.mediation.NativeMediationAdapterBuilder;
import com.belbelix.sdk.nativead.mediation.NativeMediationListener;

/**
 * AdMob Native Express Advanced format mediation adapter builder.
 */
public class NativeExpressMediationAdapterBuilder implements NativeMediationAdapterBuilder {

    @NonNull
    @Override
    public NativeMediationAdapter build(@NonNull final Context context,
                                        @NonNull final String adType,
                                        @NonNull final MediationConfig config,
                                        @NonNull final AdRequestData adRequestData,
                                        boolean restricted,
                                        @NonNull final NativeMediationListener adapterListener,
                                        @NonNull final MediationLogger logger,
                                        @Nullable final NativeAdConfig nativeAdConfig) throws InvalidConfigurationException {
        // Unlike the other builders, this one casts the config and builds its arguments only
        // inside the matching case, so an unsupported type is rejected before any cast.
        switch (adType) {
            // The install and content express types share one adapter, and the type string itself
            // is not passed on.
            case "xadmob_ntv_install":
            case "xadmob_ntv_content":
                // A null nativeAdConfig gives the adapter a null size instead of raising an error.
                return new AdMobNativeExpressAdapter(
                        context,
                        ((NativeExpressMediation) config).buildArgs(adRequestData, context),
                        adapterListener,
                        logger,
                        nativeAdConfig != null ? nativeAdConfig.size : null
                );

            default:
                // Any other string, including the non-express AdMob types, is reported as an
                // InvalidConfigurationException.
                throw new InvalidConfigurationException("[" + adType + "] not supported on [admob]");
        }
    }
}
