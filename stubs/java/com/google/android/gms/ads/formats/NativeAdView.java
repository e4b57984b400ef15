/*
 * Stand-in for Google Mobile Ads (which can't be had here): the view a native ad is shown in, a
 * plain FrameLayout usable from layout XML. The caller fills the asset views itself; binding an ad
 * only makes a click on an asset view count as a click on the placeholder ad.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The stand-in's placeholder ads handle clicks themselves (they are View.OnClickListeners);
     * their asset views forward clicks to them.
     */
    void bind(NativeAd ad, View... assetViews) {
        if (!(ad instanceof View.OnClickListener)) return;
        View.OnClickListener onClick = (View.OnClickListener) ad;
        for (View view : assetViews) {
            if (view != null) view.setOnClickListener(onClick);
        }
    }
}
