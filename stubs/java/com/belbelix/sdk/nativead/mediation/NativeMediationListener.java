/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: hears a native ad
 * adapter.
 */
package com.belbelix.sdk.nativead.mediation;

import com.belbelix.sdk.mediation.AdapterStatus;

public interface NativeMediationListener {
    void onStartLoad();

    void onFailedToLoad(AdapterStatus status);

    void onBannerLoaded();

    void onBannerShow();

    void onBannerClicked();

    void onBannerClose();

    void onVideoComplete();
}
