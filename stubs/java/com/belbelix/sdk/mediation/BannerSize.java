/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: the banner sizes an ad
 * can be requested in.
 */
package com.belbelix.sdk.mediation;

public enum BannerSize {
    BANNER_SIZE_320x50, BANNER_SIZE_300x250, BANNER_SIZE_728x90, BANNER_SIZE_INTERSTITIAL
}
