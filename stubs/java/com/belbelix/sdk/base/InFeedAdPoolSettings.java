/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: how an in-feed (in-
 * list) ad pool keeps its ads: how long a loaded ad stays, how many to keep loaded (the first
 * commit's AdUnitCacheConfig and Capacity), and the list positions ads take.
 */
package com.belbelix.sdk.base;

public class InFeedAdPoolSettings {
    public final Long adUnitTtlMillis;
    public final Capacity capacity;
    /** The first list position an ad takes, and the distance to each next one (0: no more). */
    public final int firstPosition;
    public final int repeatInterval;

    public InFeedAdPoolSettings(AdUnitCacheConfig cacheConfig, int firstPosition, int repeatInterval) {
        this.adUnitTtlMillis = cacheConfig.adUnitTtlMillis;
        this.capacity = cacheConfig.capacity;
        this.firstPosition = firstPosition;
        this.repeatInterval = repeatInterval;
    }
}
