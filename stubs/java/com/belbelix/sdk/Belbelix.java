/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: SDK-wide switches and
 * the mediation configs it knows (AdMob and its variants). No server is asked which network
 * serves an ad unit: the stand-in always answers the admob family, with the ad unit id as AdMob's
 * ad unit.
 */
package com.belbelix.sdk;

import android.support.annotation.Nullable;

import com.belbelix.sdk.mediation.MediationConfig;
import com.belbelix.sdk.mediation.admob.AdMobMediation;
import com.belbelix.sdk.mediation.admob.DoubleClickAdxMediation;
import com.belbelix.sdk.mediation.admob.NativeExpressMediation;

import java.util.Arrays;
import java.util.List;

public final class Belbelix {
    private static boolean testMode;
    private static final List<MediationConfig> CONFIGS = Arrays.<MediationConfig>asList(
            new AdMobMediation(), new DoubleClickAdxMediation(), new NativeExpressMediation());

    public static boolean isTestMode() {
        return testMode;
    }

    public static void setTestMode(boolean testMode) {
        Belbelix.testMode = testMode;
    }

    public static List<MediationConfig> getMediationConfigs() {
        return CONFIGS;
    }

    /** The available config that serves this network id, or null. */
    @Nullable
    public static MediationConfig getMediationConfig(String adNetworkId) {
        for (MediationConfig config : CONFIGS) {
            if (config.available() && config.names().contains(adNetworkId)) return config;
        }
        return null;
    }
}
