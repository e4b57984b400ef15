/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: why an ad failed to
 * load.
 */
package com.belbelix.sdk.mediation;

public enum ResponseStatus {
    EMPTY, ERROR
}
