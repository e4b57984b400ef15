/*
 * Stand-in for Google Mobile Ads (which can't be had here): the one rewarded video ad of the
 * process. No network call and no video: loadAd reports onRewardedVideoAdLoaded on the main looper
 * (onRewardedVideoAdFailedToLoad(ERROR_CODE_INVALID_REQUEST) without an ad unit id); isLoaded() is
 * true until show(). show() opens the shared placeholder AdActivity ("Ad", "AdMob") and reports
 * onRewardedVideoAdOpened and onRewardedVideoStarted; closing it reports onRewarded then
 * onRewardedVideoAdClosed. Events go to the listener set when they run; destroy() drops the
 * listener, the loaded ad and anything still pending.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.lang.ref.WeakReference;

final class PlaceholderRewardedVideoAd implements RewardedVideoAd {
    private static final RewardItem REWARD = new RewardItem() {
    };

    private Context applicationContext;
    private WeakReference<Context> lastContext;
    private RewardedVideoAdListener listener;
    private boolean loaded;
    /** Bumped by destroy() so that callbacks posted before it are dropped. */
    private int generation;

    PlaceholderRewardedVideoAd() {
    }

    /** Remembers where to show the placeholder from: the latest context, else the application. */
    void setContext(Context context) {
        if (context == null) return;
        Context application = context.getApplicationContext();
        applicationContext = application != null ? application : context;
        lastContext = new WeakReference<>(context);
    }

    @Override
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(final String adUnitId, AdRequest adRequest) {
        Log.i(Placeholders.TAG, "RewardedVideoAd loadAd unit=" + adUnitId);
        final int requestGeneration = generation;
        Placeholders.post(new Runnable() {
            @Override
            public void run() {
                if (requestGeneration != generation) return;
                if (Placeholders.isEmpty(adUnitId)) {
                    RewardedVideoAdListener current = listener;
                    if (current != null) current.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                loaded = true;
                RewardedVideoAdListener current = listener;
                if (current != null) current.onRewardedVideoAdLoaded();
            }
        });
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded placeholder once; does nothing before a load. */
    @Override
    public void show() {
        if (!loaded) {
            Log.i(Placeholders.TAG, "RewardedVideoAd show before load ignored");
            return;
        }
        Context context = lastContext != null ? lastContext.get() : null;
        if (context == null) context = applicationContext;
        if (context == null) {
            Log.w(Placeholders.TAG, "RewardedVideoAd has no context to show from");
            return;
        }
        loaded = false;
        final int showGeneration = generation;
        try {
            AdActivity.show(context, Placeholders.NETWORK, new Runnable() {
                @Override
                public void run() {
                    if (showGeneration != generation) return;
                    RewardedVideoAdListener current = listener;
                    if (current == null) return;
                    current.onRewarded(REWARD);
                    current.onRewardedVideoAdClosed();
                }
            });
        } catch (RuntimeException e) {
            Log.w(Placeholders.TAG, "RewardedVideoAd could not show the placeholder", e);
            return;
        }
        Placeholders.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener current = listener;
                if (showGeneration == generation && current != null) current.onRewardedVideoAdOpened();
            }
        });
        Placeholders.post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener current = listener;
                if (showGeneration == generation && current != null) current.onRewardedVideoStarted();
            }
        });
    }

    @Override
    public void resume(Context context) {
        setContext(context);
    }

    @Override
    public void pause(Context context) {
    }

    @Override
    public void destroy(Context context) {
        listener = null;
        loaded = false;
        generation++;
    }
}
