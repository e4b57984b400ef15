/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: a native ad laid out as
 * a list row: icon, title and text, call to action.
 */
package com.belbelix.sdk.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ListNativeAdView extends NativeAdView {
    public static final NativeAdView.Builder BUILDER = new NativeAdView.Builder() {
        @Override
        public NativeAdView createAdView(Context context, ViewGroup parent) {
            return new ListNativeAdView(context);
        }
    };

    public ListNativeAdView(Context context) {
        super(context);
    }

    public ListNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ViewGroup arrange(Context context, ImageView adChoiceView) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(dp(8), dp(8), dp(8), dp(8));
        row.addView(iconView, new LinearLayout.LayoutParams(dp(48), dp(48)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(dp(8), 0, dp(8), 0);
        texts.addView(titleView);
        texts.addView(textView);
        texts.addView(starRatingView);
        row.addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(callToActionView);
        row.addView(adChoiceView, new LinearLayout.LayoutParams(dp(16), dp(16)));
        coverImageView.setVisibility(GONE);
        row.addView(coverImageView);
        return row;
    }
}
