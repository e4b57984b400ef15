/*
 * Stand-in for Google Mobile Ads (which can't be had here): SDK set-up. initialize only logs the app
 * id (repeats are fine); the rewarded video ad is one placeholder instance for the whole process.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static PlaceholderRewardedVideoAd rewardedVideoAd;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        Log.i(Placeholders.TAG, "initialize appId=" + applicationId);
    }

    /** Always the same instance; context is only remembered to show the placeholder from. */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) rewardedVideoAd = new PlaceholderRewardedVideoAd();
        rewardedVideoAd.setContext(context);
        return rewardedVideoAd;
    }
}
