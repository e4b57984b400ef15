/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: an ad, known by its id.
 */
package com.belbelix.sdk.base;

public interface Ad {
    String getId();
}
