/*
 * Chooses the AdMob native adapter for a configured ad type. The config is cast to AdMobMediation
 * to build request arguments, then the type string selects an app-install or content adapter that
 * shares those arguments, the context, the listener and the logger.
 */
package com.belbelix.sdk.nativead.mediation.admob;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationConfig;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.admob.AdMobMediation;
import com.belbelix.sdk.mediation.admob.Args;
import com.belbelix.sdk.nativead.NativeAdConfig;
import com.belbelix.sdk.nativead.mediation.NativeMediationAdapter;
import com.belbelix.sdk.nativead.mediation.NativeMediationAdapterBuilder;
import com.belbelix.sdk.nativead.mediation.NativeMediationListener;

/**
 * Implementation for AdMob native mediation adapter building.
 */
public class AdMobNativeMediationAdapterBuilder implements NativeMediationAdapterBuilder {

    @NonNull
    @Override
    @UiThread
    public NativeMediationAdapter build(@NonNull final Context context,
                                        @NonNull final String adType,
                                        @NonNull final MediationConfig config,
                                        @NonNull final AdRequestData adRequestData,
                                        final boolean restricted,
                                        @NonNull final NativeMediationListener adapterListener,
                                        @NonNull final MediationLogger logger,
                                        @Nullable final NativeAdConfig nativeAdConfig) throws InvalidConfigurationException {
        // The cast runs before the type is checked, so a config of any other class throws
        // ClassCastException even for a supported type.
        final Args args = ((AdMobMediation) config).buildArgs(adRequestData, context);

        // Matching is exact and case-sensitive, and the plain, p1 and p2 variants map to the same
        // adapter class; for example admob_ntv_cont_ads_p2 yields a ContentAdapter.
        switch (adType) {
            case "admob_ntv_app_inst":
            case "admob_ntv_app_inst_p1":
            case "admob_ntv_app_inst_p2":
                return new AppInstallAdapter(args, context, adapterListener, logger);

            case "admob_ntv_cont_ads":
            case "admob_ntv_cont_ads_p1":
            case "admob_ntv_cont_ads_p2":
                return new ContentAdapter(args, context, adapterListener, logger);

            default:
                // Any other type, such as a DoubleClick or express type, is rejected as a
                // configuration error rather than returning null.
                throw new InvalidConfigurationException("[" + adType + "] not supported on [admob]");
        }
    }
}
