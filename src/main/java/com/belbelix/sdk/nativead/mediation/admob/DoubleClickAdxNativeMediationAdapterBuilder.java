/*
 * Selects a native adapter for DoubleClick Ad Exchange ad types. It reuses the AdMob app-install
 * and content adapters, with request arguments built from a DoubleClickAdxMediation config.
 */
package com.belbelix.sdk.nativead.mediation.admob;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationConfig;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.admob.Args;
import com.belbelix.sdk.mediation.admob.DoubleClickAdxMediation;
import com.belbelix.sdk.nativead.NativeAdConfig;
import com.belbelix.sdk.nativead.mediation.NativeMediationAdapter;
import com.belbelix.sdk.nativead.mediation.NativeMediationAdapterBuilder;
import com.belbelix.sdk.nativead.mediation.NativeMediationListener;

public class DoubleClickAdxNativeMediationAdapterBuilder implements NativeMediationAdapterBuilder {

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
        // The config is cast before the type is examined, so a config of another class throws
        // ClassCastException even for a supported type.
        final Args args = ((DoubleClickAdxMediation) config).buildArgs(adRequestData, context);

        // Only the two exact strings are accepted. Unlike the AdMob builder there are no p1 or p2
        // variants, so doubleclick-adx_ntv_app_inst_p1 falls through to the default.
        switch (adType) {
            case "doubleclick-adx_ntv_app_inst":
                return new AppInstallAdapter(args, context, adapterListener, logger);

            case "doubleclick-adx_ntv_cont_ads":
                return new ContentAdapter(args, context, adapterListener, logger);

            default:
                // Unknown types become an InvalidConfigurationException for the caller to handle,
                // so the method never returns null.
                throw new InvalidConfigurationException("[" + adType + "] not supported on [admob]");
        }
    }
}
