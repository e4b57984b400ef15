/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: the AdChoices mark of a
 * native ad.
 */
package com.belbelix.sdk.nativeassets.model;

public class AdChoice {
    private final Image icon;

    public AdChoice(Image icon) {
        this.icon = icon;
    }

    public Image getIcon() {
        return icon;
    }
}
