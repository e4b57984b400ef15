/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: finds the adapter
 * builder of an ad network: the MediationConfig that serves the network names its builder class,
 * which is loaded by name.
 */
package com.belbelix.sdk.mediation;

import com.belbelix.sdk.Belbelix;

import java.util.ArrayList;
import java.util.List;

public final class AdapterBuilders {
    public static final int BANNER = 0;
    public static final int INTERSTITIAL = 1;
    public static final int NATIVE = 2;

    public static MediationConfig config(String adNetworkId) throws InvalidConfigurationException {
        MediationConfig config = Belbelix.getMediationConfig(adNetworkId);
        if (config == null) throw new InvalidConfigurationException("No mediation for " + adNetworkId);
        return config;
    }

    /** The builder of this kind (BANNER, INTERSTITIAL, NATIVE) for the network. */
    @SuppressWarnings("unchecked")
    public static <B> B forNetwork(String adNetworkId, int kind) throws InvalidConfigurationException {
        String name = builderName(config(adNetworkId), kind);
        if (name == null) throw new InvalidConfigurationException(adNetworkId + " has no adapter of kind " + kind);
        try {
            return (B) Class.forName(name).newInstance();
        } catch (Exception e) {
            throw new InvalidConfigurationException("Adapter builder " + name + " unavailable: " + e);
        }
    }

    /** The network ids whose config is available. */
    public static List<String> available() {
        List<String> names = new ArrayList<>();
        for (MediationConfig config : Belbelix.getMediationConfigs()) {
            if (config.available()) names.addAll(config.names());
        }
        return names;
    }

    private static String builderName(MediationConfig config, int kind) {
        switch (kind) {
            case BANNER:
                return config.getBannerAdapterBuilder();
            case INTERSTITIAL:
                return config.getInterstitialAdapterBuilder();
            default:
                return config.getNativeAdapterBuilder();
        }
    }
}
