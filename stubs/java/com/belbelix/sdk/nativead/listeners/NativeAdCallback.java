/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: hears what happens to a
 * native ad.
 */
package com.belbelix.sdk.nativead.listeners;

import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativead.NativeAd;

public interface NativeAdCallback {
    void onAdLoaded(NativeAd ad);

    void onAdFailed(NativeAd ad, ResponseStatus status);

    void onAdOpened(NativeAd ad);

    void onAdClicked(NativeAd ad);

    void onAdClosed(NativeAd ad);

    void onAdCompleted(NativeAd ad);
}
