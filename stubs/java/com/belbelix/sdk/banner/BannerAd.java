/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: a banner ad.
 */
package com.belbelix.sdk.banner;

public interface BannerAd {
    void setAutoRefreshEnabled(boolean enabled);
}
