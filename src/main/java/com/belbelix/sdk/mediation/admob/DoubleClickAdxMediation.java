/*
 * Reuses AdMobMediation's argument building and local settings under its own three mediation
 * names. Banner, interstitial and native each get their own adapter builder class, and video gets
 * none. The no-arg constructor starts from empty local settings, as the parent's does.
 */
package com.belbelix.sdk.mediation.admob;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Arrays;
import java.util.List;

public class DoubleClickAdxMediation extends AdMobMediation {

    @NonNull
    public static final String APP_INSTALL = "doubleclick-adx_ntv_app_inst";
    @NonNull
    public static final String CONTENT_ADS = "doubleclick-adx_ntv_cont_ads";
    @NonNull
    private static final String DOUBLE_CLICK_ADX = "doubleclick-adx";

    public DoubleClickAdxMediation() {
        super();
    }

    /**
     * Starts from preset local settings, such as test device ids, which buildArgs then copies into
     * each request.
     */
    public DoubleClickAdxMediation(@NonNull final Args.LocalArgs localArgs) {
        super(localArgs);
    }

    @NonNull
    @Override
    public List<String> names() {
        // Unlike the parent, no "_p1" or "_p2" variants are listed; the base name returned by
        // name() is included.
        return Arrays.asList(
                DOUBLE_CLICK_ADX,
                APP_INSTALL,
                CONTENT_ADS
        );
    }

    @Override
    public boolean available() {
        // Same API level 14 threshold as the parent.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    @Nullable
    @Override
    public String getBannerAdapterBuilder() {
        return "com.belbelix.sdk.banner.mediation.admob.DoubleClickAdxBannerMediationAdapterBuilder";
    }

    @Nullable
    @Override
    public String getInterstitialAdapterBuilder() {
        return "com.belbelix.sdk.interstitial.mediation.admob.DoubleClickAdxInterstitialMediationAdapterBuilder";
    }

    @Nullable
    @Override
    public String getNativeAdapterBuilder() {
        return "com.belbelix.sdk.nativead.mediation.admob.DoubleClickAdxNativeMediationAdapterBuilder";
    }

    @Nullable
    @Override
    public String getVideoAdapterBuilder() {
        return null;
    }

    @NonNull
    @Override
    public String name() {
        return DOUBLE_CLICK_ADX;
    }
}
