/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: a VAST document of a
 * video ad.
 */
package com.belbelix.sdk.nativeassets.model;

public interface VastTag {
    String getXml();
}
