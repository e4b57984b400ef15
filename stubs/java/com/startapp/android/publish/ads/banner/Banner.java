/*
 * Stand-in for the StartApp SDK's banner view, which can't be had here. It makes no network call.
 * There is no load method: each instance loads once by itself, from a task posted to the main
 * looper by the constructor, so it does not reload when it is detached and re-attached. Success
 * fills it with a 320x50 dp placeholder box ("Ad · StartApp") and calls onReceiveAd; without an
 * app id from StartAppSDK.init (or without an Activity) it calls onFailedToReceiveAd. A click on the
 * placeholder calls onClick. The listener read is the one set when the callback runs.
 */
package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdActivity;

import com.startapp.android.publish.adsCommon.StartAppSDK;

public class Banner extends FrameLayout {
    private static final int WIDTH_DP = 320;
    private static final int HEIGHT_DP = 50;
    private BannerListener bannerListener;

    public Banner(final Activity activity) {
        super(activity);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(activity != null && StartAppSDK.hasAppId());
            }
        });
    }

    public void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }

    private void deliver(boolean ok) {
        if (ok) {
            try {
                showPlaceholder();
            } catch (RuntimeException e) {
                Log.w(StartAppSDK.TAG, "banner placeholder failed", e);
                ok = false;
            }
        }
        Log.i(StartAppSDK.TAG, ok ? "banner loaded" : "banner failed: no app id or no Activity");
        BannerListener listener = bannerListener;
        if (listener == null) return;
        if (ok) {
            listener.onReceiveAd(this);
        } else {
            listener.onFailedToReceiveAd(this);
        }
    }

    private void showPlaceholder() {
        float density = getResources().getDisplayMetrics().density;
        TextView box = AdActivity.bannerBox(getContext(), "StartApp", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BannerListener listener = bannerListener;
                if (listener != null) listener.onClick(Banner.this);
            }
        });
        removeAllViews();
        addView(box, new FrameLayout.LayoutParams(Math.round(WIDTH_DP * density), Math.round(HEIGHT_DP * density)));
    }
}
