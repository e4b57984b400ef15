/*
 * Stand-in for Google Mobile Ads (which can't be had here): the listener of banner, interstitial,
 * native express and native-loader requests. Every method is a no-op, so subclasses override
 * only what they need and may call super.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public AdListener() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
