/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: hears a banner adapter.
 */
package com.belbelix.sdk.banner.mediation;

import com.belbelix.sdk.mediation.AdapterStatus;

public interface BannerMediationListener {
    void onStartLoad();

    void onFailedToLoad(AdapterStatus status);

    void onBannerLoaded();

    void onBannerShow();

    void onBannerClicked();
}
