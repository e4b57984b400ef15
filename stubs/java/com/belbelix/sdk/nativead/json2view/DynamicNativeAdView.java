/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: a native ad view laid
 * out from a server-made template; the stand-in has no templates, so it keeps the default layout.
 */
package com.belbelix.sdk.nativead.json2view;

import android.content.Context;

import com.belbelix.sdk.json2view.DynamicLayoutTemplate;
import com.belbelix.sdk.nativead.NativeAdView;

public class DynamicNativeAdView extends NativeAdView {

    public DynamicNativeAdView(Context context) {
        super(context);
    }

    public void inflate(Context context, DynamicLayoutTemplate template) {
    }
}
