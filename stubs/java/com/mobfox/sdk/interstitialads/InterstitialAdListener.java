/*
 * Stand-in for the MobFox SDK's interstitial listener, which can't be had here. InterstitialAd.load
 * ends in exactly one of onInterstitialLoaded / onInterstitialFailed (non-null Exception), posted
 * to the main looper; show() then reports onInterstitialShown, and closing the placeholder
 * onInterstitialClosed followed by onInterstitialFinished.
 */
package com.mobfox.sdk.interstitialads;

public interface InterstitialAdListener {
    void onInterstitialLoaded(InterstitialAd interstitialAd);

    void onInterstitialFailed(InterstitialAd interstitialAd, Exception e);

    void onInterstitialFinished();

    void onInterstitialClicked(InterstitialAd interstitialAd);

    void onInterstitialClosed(InterstitialAd interstitialAd);

    void onInterstitialShown(InterstitialAd interstitialAd);
}
