/*
 * Stand-in for Google Mobile Ads (which can't be had here): what AdView and NativeExpressAdView
 * share. loadAd makes no network call: on the main looper it fills the view with a placeholder box
 * of the set AdSize and calls onAdLoaded, or onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST) when the
 * ad unit id or size is missing. A click on the box reports onAdOpened then onAdLeftApplication.
 * Callbacks go to the listener set when they run; none after destroy().
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

abstract class PlaceholderAdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;

    private final View.OnClickListener onPlaceholderClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Placeholders.post(new Runnable() {
                @Override
                public void run() {
                    AdListener listener = adListener;
                    if (!destroyed && listener != null) listener.onAdOpened();
                }
            });
            Placeholders.post(new Runnable() {
                @Override
                public void run() {
                    AdListener listener = adListener;
                    if (!destroyed && listener != null) listener.onAdLeftApplication();
                }
            });
        }
    };

    PlaceholderAdView(Context context) {
        super(context);
    }

    PlaceholderAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** null stops further callbacks. */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        final String unit = adUnitId;
        final AdSize size = adSize;
        Log.i(Placeholders.TAG, getClass().getSimpleName() + " loadAd unit=" + unit + " size=" + size);
        if (destroyed) return;
        Placeholders.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                if (Placeholders.isEmpty(unit) || size == null) {
                    AdListener listener = adListener;
                    if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                removeAllViews();
                addView(Placeholders.box(getContext(), size, onPlaceholderClick));
                AdListener listener = adListener;
                if (listener != null) listener.onAdLoaded();
            }
        });
    }

    public void pause() {
        // Nothing plays in a placeholder; a later loadAd works as usual.
    }

    public void resume() {
    }

    /** Drops the placeholder; pending and later callbacks are not delivered. */
    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
