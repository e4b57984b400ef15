/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: a native ad loaded
 * ahead by a StreamAdSource.
 */
package com.belbelix.sdk.nativead;

import android.content.Context;

import com.belbelix.sdk.mediation.VisibilityChecker;

class SourcedNativeAd extends NativeAdImpl {

    SourcedNativeAd(Context context, String adUnitId, NativeAdView.Builder viewBuilder, boolean requiresTemplate,
                    NativeAdConfig adConfig) {
        super(context, adUnitId, viewBuilder, null, VisibilityChecker.ON_SCREEN, null, adConfig, requiresTemplate);
    }
}
