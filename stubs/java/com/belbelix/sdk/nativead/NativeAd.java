/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: a native ad: it renders
 * itself into a NativeAdView.
 */
package com.belbelix.sdk.nativead;

import com.belbelix.sdk.nativead.listeners.NativeAdCallback;

public interface NativeAd {
    void renderAdView(NativeAdView adView);

    NativeAdView renderAdView();

    NativeAdCallback getCallback();

    void setCallback(NativeAdCallback callback);

    NativeAdView.Attributes getAdViewAttributes();

    NativeAdView.Builder getAdViewBuilder();

    void reloadAd();
}
