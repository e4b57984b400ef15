/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: VAST video ads are not
 * rebuilt: no VAST document is read, so process() answers null (unparsable).
 */
package com.belbelix.sdk.vast.domain;

public class Vast {

    public static Vast process(String xml) {
        return null;
    }
}
