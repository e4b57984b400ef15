/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: the assets of a native
 * ad that the app lays out itself.
 */
package com.belbelix.sdk.nativeassets.model;

public class NativeAssets {
    private final String title;
    private final String text;
    private final String callToAction;
    private final Image image;
    private final AdChoice adChoice;

    public NativeAssets(String title, String text, String callToAction, Image image, AdChoice adChoice) {
        this.title = title;
        this.text = text;
        this.callToAction = callToAction;
        this.image = image;
        this.adChoice = adChoice;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Image getImage() {
        return image;
    }

    public AdChoice getAdChoice() {
        return adChoice;
    }
}
