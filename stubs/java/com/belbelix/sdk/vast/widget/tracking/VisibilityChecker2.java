/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: tells whether a view
 * counts as visible.
 */
package com.belbelix.sdk.vast.widget.tracking;

import android.view.View;

public interface VisibilityChecker2 {
    boolean isVisible(View view);
}
