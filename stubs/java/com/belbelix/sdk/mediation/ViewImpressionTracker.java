/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: records an impression
 * of a view.
 */
package com.belbelix.sdk.mediation;

import android.view.View;

public interface ViewImpressionTracker {
    interface Listener {
        void recordImpression(View view);
    }
}
