/*
 * Stand-in for Google Mobile Ads (which can't be had here): a banner view. loadAd makes no network
 * call; it shows a placeholder box of the set AdSize with "Ad" and "AdMob" and then calls
 * onAdLoaded on the main looper (see PlaceholderAdView).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public class AdView extends PlaceholderAdView {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
