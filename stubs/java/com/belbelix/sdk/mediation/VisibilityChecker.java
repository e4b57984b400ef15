/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: tells whether an ad
 * view counts as visible.
 */
package com.belbelix.sdk.mediation;

import android.graphics.Rect;
import android.view.View;

public interface VisibilityChecker {
    /** Shown on screen with at least half of its area. */
    VisibilityChecker ON_SCREEN = new VisibilityChecker() {
        @Override
        public boolean isVisible(View view) {
            Rect visible = new Rect();
            return view.isShown() && view.getGlobalVisibleRect(visible)
                    && 2L * visible.width() * visible.height() >= (long) view.getWidth() * view.getHeight();
        }
    };

    boolean isVisible(View view);
}
