/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: the size of a native
 * express ad, in dp.
 */
package com.belbelix.sdk.nativead;

public class NativeExpressAdSize {
    public final int width;
    public final int height;

    public NativeExpressAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
