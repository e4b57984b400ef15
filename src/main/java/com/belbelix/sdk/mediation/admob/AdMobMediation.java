/*
 * Describes the AdMob network to the mediation layer: the names it answers to, whether it runs on
 * this Android version, and the class names of the adapter builders for each ad format, with none
 * for video. buildArgs merges the configured local settings with each request's user data and
 * server parameters into an Args, which adapters turn into an AdRequest. The nested Builder starts
 * from an existing instance or from empty settings, adds test devices, and produces a new
 * instance.
 */
package com.belbelix.sdk.mediation.admob;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.belbelix.sdk.Belbelix;
import com.belbelix.sdk.device.DeviceId;
import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationConfig;

import java.util.Arrays;
import java.util.List;

public class AdMobMediation implements MediationConfig {

    /**
     * The base name; names() derives each variant from it by suffix, e.g. "admob_ntv_cont_ads_p1".
     */
    @NonNull
    private static final String ADMOB = "admob";

    /**
     * Fixed at construction; buildArgs works on a builder copy each time, so requests never change
     * it.
     */
    @NonNull
    private final Args.LocalArgs localArgs;

    public AdMobMediation() {
        this(new Args.LocalArgs.Builder().build());
    }

    AdMobMediation(@NonNull final Args.LocalArgs localArgs) {
        this.localArgs = localArgs;
    }

    @NonNull
    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    @NonNull
    public List<String> names() {
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove names.
        return Arrays.asList(
                ADMOB,
                ADMOB + "_p1",
                ADMOB + "_p2",
                ADMOB + "_ntv_app_inst",
                ADMOB + "_ntv_app_inst_p1",
                ADMOB + "_ntv_app_inst_p2",
                ADMOB + "_ntv_cont_ads",
                ADMOB + "_ntv_cont_ads_p1",
                ADMOB + "_ntv_cont_ads_p2"
        );
    }

    @Override
    public boolean available() {
        // Requires API level 14 or higher.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    @NonNull
    public Args buildArgs(@NonNull final AdRequestData data,
                          @NonNull final Context context) throws InvalidConfigurationException {
        // newBuilder carries over only the test device ids; location, birthday and gender come
        // from the request data on every call.
        final Args.LocalArgs.Builder localBuilder = localArgs.newBuilder()
                .setBirthday(data.userProfile.birthday)
                .setGender(data.userProfile.gender)
                .setLocation(data.location);

        // In test mode the hashed id of the current device and one more fixed id go into this
        // request's test set only; localArgs itself is unchanged.
        if (Belbelix.isTestMode()) {
            localBuilder.addTestDevice(DeviceId.getHashDeviceId(context))
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        }

        // Throws InvalidConfigurationException when the server parameters have no non-empty
        // "adunitid".
        return new Args.Builder()
                .setServerArgs(new Args.ServerArgs.Builder(data.serverParameters))
                .setLocalArgs(localBuilder)
                .build();
    }

    @Nullable
    @Override
    @UiThread
    public String getBannerAdapterBuilder() {
        return "com.belbelix.sdk.banner.mediation.admob.AdMobBannerMediationAdapterBuilder";
    }

    @Nullable
    @Override
    @UiThread
    public String getInterstitialAdapterBuilder() {
        return "com.belbelix.sdk.interstitial.mediation.admob.AdMobInterstitialMediationAdapterBuilder";
    }

    @Nullable
    @Override
    @UiThread
    public String getNativeAdapterBuilder() {
        return "com.belbelix.sdk.nativead.mediation.admob.AdMobNativeMediationAdapterBuilder";
    }

    @Nullable
    @Override
    @UiThread
    public String getVideoAdapterBuilder() {
        // null means this network offers no video adapter.
        return null;
    }

    @Override
    @NonNull
    public String name() {
        return ADMOB;
    }


    public static class Builder {

        /**
         * Stays null until addTestDevice or build creates it, unless the builder was seeded from
         * an instance.
         */
        @Nullable
        private Args.LocalArgs.Builder localArgs;

        public Builder(@NonNull final AdMobMediation mediation) {
            // Copies the instance's test device ids, so adding devices here leaves the source
            // instance as it was.
            this.localArgs = new Args.LocalArgs.Builder(mediation.localArgs);
        }

        public Builder() {
        }

        @NonNull
        public Builder addTestDevice(@NonNull final String deviceId) {
            if (localArgs == null) {
                localArgs = new Args.LocalArgs.Builder();
            }

            localArgs.addTestDevice(deviceId);

            return this;
        }

        @NonNull
        public AdMobMediation build() {
            if (localArgs == null) {
                localArgs = new Args.LocalArgs.Builder();
            }

            // Each call yields a new instance; LocalArgs copies the set, so the builder can keep
            // adding devices without changing instances already built.
            return new AdMobMediation(localArgs.build());
        }
    }
}
