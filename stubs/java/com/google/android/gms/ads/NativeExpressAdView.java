/*
 * Stand-in for Google Mobile Ads (which can't be had here): a native express ad view. Loads like
 * AdView: a placeholder box of the set AdSize with "Ad" and "AdMob", then onAdLoaded on the main
 * looper. Its VideoController never calls back, as a placeholder has no video.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public class NativeExpressAdView extends PlaceholderAdView {
    private final VideoController videoController = new VideoController();

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoController getVideoController() {
        return videoController;
    }
}
