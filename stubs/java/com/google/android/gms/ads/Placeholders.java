/*
 * Stand-in for Google Mobile Ads (which can't be had here): helpers shared by the stand-in's
 * classes. Posts callbacks to the main looper and builds the placeholder box (a plain box with
 * "Ad" and "AdMob") shown in place of a real ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

final class Placeholders {
    static final String TAG = "AdMob";
    static final String NETWORK = "AdMob";

    private static Handler mainHandler;

    private Placeholders() {
    }

    /** Runs r later on the main looper, never inside the caller's frame. */
    static void post(Runnable r) {
        synchronized (Placeholders.class) {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    static int px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * A box of the given size showing "Ad" and "AdMob", laid out for a FrameLayout parent. A width
     * of zero or less fills the parent, a height of zero or less wraps the text.
     */
    static View box(Context context, AdSize size, View.OnClickListener onClick) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.rgb(236, 239, 241));
        background.setStroke(Math.max(1, px(context, 1)), Color.rgb(96, 125, 139));
        box.setBackground(background);
        box.setContentDescription("Ad · " + NETWORK);

        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setTypeface(Typeface.DEFAULT_BOLD);
        ad.setTextSize(14);
        ad.setTextColor(Color.rgb(38, 50, 56));
        box.addView(ad);

        TextView network = new TextView(context);
        network.setText(NETWORK);
        network.setTextSize(12);
        network.setTextColor(Color.rgb(69, 90, 100));
        box.addView(network);

        int width = size.widthDp() > 0 ? px(context, size.widthDp()) : ViewGroup.LayoutParams.MATCH_PARENT;
        int height = size.heightDp() > 0 ? px(context, size.heightDp()) : ViewGroup.LayoutParams.WRAP_CONTENT;
        box.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        box.setOnClickListener(onClick);
        return box;
    }
}
