/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: handles events of ads
 * the SDK's own server serves.
 */
package com.belbelix.sdk.nativead.mediation.events;

public interface NativeAdEventHandler {
}
