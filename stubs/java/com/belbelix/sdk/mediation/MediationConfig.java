/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: an ad network the SDK
 * can mediate, with the class names of its adapter builders.
 */
package com.belbelix.sdk.mediation;

import java.util.List;

public interface MediationConfig {
    List<String> names();

    boolean available();

    String name();

    String getBannerAdapterBuilder();

    String getInterstitialAdapterBuilder();

    String getNativeAdapterBuilder();

    String getVideoAdapterBuilder();
}
