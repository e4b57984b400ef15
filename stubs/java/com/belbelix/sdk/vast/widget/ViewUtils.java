/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: view helpers of the
 * VAST player.
 */
package com.belbelix.sdk.vast.widget;

import android.view.View;

public final class ViewUtils {

    public static float getAlpha(View view) {
        return view.getAlpha();
    }
}
