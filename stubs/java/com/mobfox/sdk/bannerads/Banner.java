/*
 * Stand-in for the MobFox SDK's banner view, which can't be had here. It makes no network call:
 * load() fills the banner itself with a placeholder box ("Ad · MobFox") of the size given to the
 * constructor (in dp; 320x50 when not positive) and posts onBannerLoaded(this) to the main looper.
 * A null or empty inventory hash (or no context) posts onBannerError with a non-null Exception
 * instead. A click on the placeholder calls onBannerClicked. The listener read is the one set when
 * the callback runs. setLoc, setSmart and onResume only log.
 */
package com.mobfox.sdk.bannerads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdActivity;

public class Banner extends FrameLayout {
    private static final String TAG = "MobFox";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int widthDp;
    private final int heightDp;
    private BannerListener listener;
    private String inventoryHash;

    public Banner(Context context, int width, int height) {
        super(context);
        widthDp = width > 0 ? width : 320;
        heightDp = height > 0 ? height : 50;
    }

    public static void setLoc(boolean useLocation) {
        Log.d(TAG, "setLoc " + useLocation + " (ignored)");
    }

    public void setSmart(boolean smart) {
        Log.d(TAG, "setSmart " + smart + " (ignored)");
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    public void setInventoryHash(String inventoryHash) {
        this.inventoryHash = inventoryHash;
    }

    public void load() {
        final String hash = inventoryHash;
        Log.i(TAG, "banner load, inventory hash " + hash);
        handler.post(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                if (hash == null || hash.isEmpty()) {
                    error = new IllegalArgumentException("MobFox stand-in: no inventory hash");
                } else {
                    try {
                        showPlaceholder();
                    } catch (RuntimeException e) {
                        error = e;
                    }
                }
                BannerListener current = listener;
                if (current == null) return;
                if (error == null) {
                    current.onBannerLoaded(Banner.this);
                } else {
                    current.onBannerError(Banner.this, error);
                }
            }
        });
    }

    public void onResume() {
        Log.d(TAG, "banner onResume");
    }

    private void showPlaceholder() {
        float density = getResources().getDisplayMetrics().density;
        TextView box = AdActivity.bannerBox(getContext(), "MobFox", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BannerListener current = listener;
                if (current != null) current.onBannerClicked(Banner.this);
            }
        });
        removeAllViews();
        addView(box, new FrameLayout.LayoutParams(Math.round(widthDp * density), Math.round(heightDp * density)));
    }
}
