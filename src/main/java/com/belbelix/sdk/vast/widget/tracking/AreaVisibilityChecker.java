/*
 * Treats a view as visible when it is VISIBLE, attached, non-empty, and the share of its area now
 * on screen reaches the minimum percentage given at construction.
 */
package com.belbelix.sdk.vast.widget.tracking;

import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.view.View;

public class AreaVisibilityChecker implements VisibilityChecker2 {

    /**
     * Scratch rectangle shared by all instances; each isVisible call refills it before reading it.
     */
    private static final Rect visibleRect = new Rect();

    private final int minVisiblePercent;

    AreaVisibilityChecker(int minVisiblePercent) {
        this.minVisiblePercent = minVisiblePercent;
    }

    @Override
    public boolean isVisible(@Nullable View view) {

        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.getParent() == null) {
            return false;
        }
        // The long cast keeps the product of width and height in 64 bits, and any size of zero or
        // less makes the view count as hidden.
        final long totalViewArea = view.getHeight() * (long) view.getWidth();
        if (totalViewArea <= 0) {
            return false;
        }

        // globalVisibleRect will be populated with the visible bounds of the view, relative to the root
        if (!view.getGlobalVisibleRect(visibleRect)) {
            return false;
        }
        final long visibleViewArea = visibleRect.height() * visibleRect.width();
        // The check multiplies across instead of dividing, so no fractions are lost: a 200x100
        // view with 200x50 on screen at 50% gives 1000000 >= 1000000, so true.
        return 100 * visibleViewArea >= minVisiblePercent * totalViewArea;
    }
}
