/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: says which positions of
 * a list are ads.
 */
package com.belbelix.sdk.nativead;

public interface StreamAdPositionTranslator {
    boolean isAdPosition(int position);
}
