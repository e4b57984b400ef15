/*
 * Registers a native-only variant of the AdMob network. It inherits argument building and local
 * settings, answers to two native names, and returns an adapter builder only for the native
 * format, with null for banner, interstitial and video. name() reports "xadmob", while names()
 * lists only the install and content names.
 */
package com.belbelix.sdk.mediation.admob;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Arrays;
import java.util.List;

public class NativeExpressMediation extends AdMobMediation {

    @NonNull
    public static final String NATIVE_EXPRESS = "xadmob";
    @NonNull
    public static final String APP_INSTALL = "xadmob_ntv_install";
    @NonNull
    public static final String CONTENT_ADS = "xadmob_ntv_content";

    public NativeExpressMediation() {
        super();
    }

    /**
     * Starts from preset local settings, which the inherited buildArgs copies into each request.
     */
    public NativeExpressMediation(@NonNull final Args.LocalArgs localArgs) {
        super(localArgs);
    }

    @NonNull
    @Override
    public List<String> names() {
        // Only the two native names; the list is fixed-size.
        return Arrays.asList(
                APP_INSTALL,
                CONTENT_ADS
        );
    }

    @Nullable
    @Override
    public String getBannerAdapterBuilder() {
        // null marks a format this network has no adapter for; the same holds for interstitial and
        // video below.
        return null;
    }

    @Nullable
    @Override
    public String getInterstitialAdapterBuilder() {
        return null;
    }

    @Nullable
    @Override
    public String getNativeAdapterBuilder() {
        return "com.belbelix.sdk.nativead.mediation.admob.NativeExpressMediationAdapterBuilder";
    }

    @Nullable
    @Override
    public String getVideoAdapterBuilder() {
        return null;
    }

    @Override
    @NonNull
    public String name() {
        return NATIVE_EXPRESS;
    }
}
