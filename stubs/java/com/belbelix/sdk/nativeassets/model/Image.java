/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: an image asset of a
 * native ad, already loaded.
 */
package com.belbelix.sdk.nativeassets.model;

import android.graphics.drawable.Drawable;

public class Image {
    private final int width;
    private final int height;
    private final Drawable drawable;

    public Image(int width, int height, Drawable drawable) {
        this.width = width;
        this.height = height;
        this.drawable = drawable;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
