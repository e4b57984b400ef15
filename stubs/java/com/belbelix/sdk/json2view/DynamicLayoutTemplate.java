/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: a server-made ad
 * layout. The stand-in has no template server, so a template never holds a layout.
 */
package com.belbelix.sdk.json2view;

public class DynamicLayoutTemplate {

    public boolean isValid() {
        return false;
    }

    public boolean hasLayout() {
        return false;
    }
}
