/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: why an ad network
 * adapter failed.
 */
package com.belbelix.sdk.mediation;

public enum AdapterStatus {
    ERROR, EMPTY
}
