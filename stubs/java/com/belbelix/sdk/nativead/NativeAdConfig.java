/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: options of a native ad
 * request.
 */
package com.belbelix.sdk.nativead;

public class NativeAdConfig {
    public final NativeExpressAdSize size;

    public NativeAdConfig(NativeExpressAdSize size) {
        this.size = size;
    }
}
