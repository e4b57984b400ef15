/*
 * Stand-in for Google Mobile Ads (which can't be had here): the view of a content native ad, a
 * FrameLayout usable as the root of a layout. It keeps the asset views it is given and returns
 * them; setNativeAd makes clicks on them count as clicks on the placeholder ad.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeContentAdView extends NativeAdView {
    private View headlineView;
    private View imageView;
    private View bodyView;
    private View advertiserView;
    private View callToActionView;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setImageView(View view) {
        imageView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public View getBodyView() {
        return bodyView;
    }

    public View getAdvertiserView() {
        return advertiserView;
    }

    public View getImageView() {
        return imageView;
    }

    public void setNativeAd(NativeAd ad) {
        bind(ad, headlineView, imageView, bodyView, advertiserView, callToActionView);
    }
}
