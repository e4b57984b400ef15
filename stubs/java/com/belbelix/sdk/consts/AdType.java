/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: the ad formats, with
 * how long a loaded ad of each stays usable.
 */
package com.belbelix.sdk.consts;

import java.util.concurrent.TimeUnit;

public enum AdType {
    BANNER(TimeUnit.MINUTES.toMillis(30)),
    INTERSTITIAL(TimeUnit.MINUTES.toMillis(30)),
    NATIVE(TimeUnit.HOURS.toMillis(1));

    private final long ttlMillis;

    AdType(long ttlMillis) {
        this.ttlMillis = ttlMillis;
    }

    public long ttlMillis() {
        return ttlMillis;
    }
}
