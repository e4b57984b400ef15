/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: hears what happens to a
 * banner ad.
 */
package com.belbelix.sdk.banner.listeners;

import com.belbelix.sdk.banner.BannerAd;
import com.belbelix.sdk.mediation.ResponseStatus;

public interface BannerAdCallback {
    void onAdLoaded(BannerAd ad);

    void onAdFailed(BannerAd ad, ResponseStatus status);

    void onAdClicked(BannerAd ad);

    void onAdClosed(BannerAd ad);

    void onAdOpened(BannerAd ad);
}
