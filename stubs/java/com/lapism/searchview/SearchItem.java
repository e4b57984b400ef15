/*
 * Stand-in for the lapism SearchView library (com.lapism.searchview), which can't be had here: one
 * suggestion row of the search widget, an icon resource and a text.
 */
package com.lapism.searchview;

public class SearchItem {
    private int iconResource;
    private CharSequence text;

    public SearchItem() {
    }

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    int getIconResource() {
        return iconResource;
    }

    CharSequence getText() {
        return text;
    }
}
