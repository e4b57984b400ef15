/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: an interstitial ad.
 */
package com.belbelix.sdk.interstitial;

public interface InterstitialAd {
    boolean isReady();

    void showAd();

    void onActivityResumed();

    void reloadAd();
}
