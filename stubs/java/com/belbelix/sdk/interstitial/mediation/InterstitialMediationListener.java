/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: hears an interstitial
 * adapter.
 */
package com.belbelix.sdk.interstitial.mediation;

import com.belbelix.sdk.mediation.AdapterStatus;

public interface InterstitialMediationListener {
    void onStartLoad();

    void onFailedToLoad(AdapterStatus status);

    void onBannerLoaded();

    void onBannerShow();

    void onBannerClose();

    void onBannerClicked();
}
