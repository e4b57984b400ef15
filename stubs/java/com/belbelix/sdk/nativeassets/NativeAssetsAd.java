/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: a native ad whose
 * assets the app lays out; it reports clicks on the views the app registers.
 */
package com.belbelix.sdk.nativeassets;

import android.view.View;

import java.util.List;

public interface NativeAssetsAd {
    void registerAdChoiceViewForClick(View view);

    void registerViewsForClick(List<View> views);

    void registerViewForImpression(View view);
}
