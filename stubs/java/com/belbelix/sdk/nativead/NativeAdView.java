/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: the view a native ad is
 * shown in: renderAdData lays out the ad's assets (icon, image, title, text, star rating, call to
 * action, AdChoices mark) as its one child.
 */
package com.belbelix.sdk.nativead;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belbelix.sdk.nativeassets.model.NativeAdData;

public class NativeAdView extends FrameLayout {
    public interface Builder {
        NativeAdView createAdView(Context context, ViewGroup parent);
    }

    /** Display options of an ad view; the stand-in has none. */
    public static class Attributes {
    }

    protected ImageView iconView;
    protected ImageView coverImageView;
    protected TextView titleView;
    protected TextView textView;
    protected Button callToActionView;
    protected RatingBar starRatingView;
    private Attributes attributes;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    public void renderAdData(NativeAdData.AdData data, ImageView adChoiceView) {
        removeAllViews();
        Context context = getContext();
        iconView = new ImageView(context);
        iconView.setImageDrawable(data.icon.drawable);
        coverImageView = new ImageView(context);
        coverImageView.setImageDrawable(data.image.drawable);
        coverImageView.setVisibility(data.image.drawable == null ? GONE : VISIBLE);
        titleView = new TextView(context);
        titleView.setText(data.title);
        titleView.setTextColor(Color.BLACK);
        textView = new TextView(context);
        textView.setText(data.text);
        callToActionView = new Button(context);
        callToActionView.setText(data.callToAction);
        starRatingView = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
        starRatingView.setVisibility(data.starRating.value == null ? GONE : VISIBLE);
        if (data.starRating.value != null) starRatingView.setRating(data.starRating.value.floatValue());
        addView(arrange(context, adChoiceView));
    }

    /** Lays the asset views out: the image on top, then icon and texts, then the call to action. */
    protected ViewGroup arrange(Context context, ImageView adChoiceView) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(adChoiceView);
        column.addView(coverImageView);
        column.addView(iconView, new LinearLayout.LayoutParams(dp(48), dp(48)));
        column.addView(titleView);
        column.addView(textView);
        column.addView(starRatingView);
        column.addView(callToActionView);
        return column;
    }

    protected int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public View getIconView() {
        return iconView;
    }

    public View getCoverImageView() {
        return coverImageView;
    }

    public View getTitleView() {
        return titleView;
    }

    public View getTextView() {
        return textView;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public View getStarRatingView() {
        return starRatingView;
    }
}
