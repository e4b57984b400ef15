/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: when a shown ad counts
 * as seen: this share of it visible.
 */
package com.belbelix.sdk.mediation;

public class ImpressionOptions {
    public final float minVisibleShare = 0.5f;
}
