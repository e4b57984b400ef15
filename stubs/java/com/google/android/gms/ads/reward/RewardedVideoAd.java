/*
 * Stand-in for Google Mobile Ads (which can't be had here): the rewarded video ad, got from
 * MobileAds.getRewardedVideoAdInstance. The placeholder behind it makes no network call: loadAd
 * reports loaded (or failed without an ad unit id) on the main looper, and show() opens the shared
 * placeholder AdActivity and rewards when it is closed.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest adRequest);

    boolean isLoaded();

    void show();

    void resume(Context context);

    void pause(Context context);

    void destroy(Context context);
}
