/*
 * Stand-in for Google Mobile Ads (which can't be had here): the reward handed to onRewarded. The
 * project reads nothing from it, so it has no members.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
