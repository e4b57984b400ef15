/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: a native ad shown over
 * the whole screen, with a close button.
 */
package com.belbelix.sdk.nativead;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class FullscreenNativeAdView extends NativeAdView {
    private View.OnClickListener closeListener;

    public FullscreenNativeAdView(Context context) {
        super(context);
    }

    public void setCloseBtnListener(View.OnClickListener listener) {
        closeListener = listener;
    }

    @Override
    protected ViewGroup arrange(Context context, ImageView adChoiceView) {
        FrameLayout screen = new FrameLayout(context);
        screen.addView(super.arrange(context, adChoiceView));
        Button close = new Button(context);
        close.setText("X");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (closeListener != null) closeListener.onClick(view);
            }
        });
        screen.addView(close, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return screen;
    }
}
