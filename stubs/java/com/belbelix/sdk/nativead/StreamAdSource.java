/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: loads native ads ahead
 * for a list: it keeps up to the capacity's maximum loaded (loading again when it falls below the
 * minimum), hands the oldest out, drops ads older than the lifetime, and tells its listener when
 * an ad is ready.
 */
package com.belbelix.sdk.nativead;

import android.content.Context;
import android.os.SystemClock;
import android.util.Printer;

import com.belbelix.sdk.base.Capacity;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativead.listeners.NativeAdCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

class StreamAdSource extends NativeAdSource {
    interface Listener {
        void onAdDataChanged();
    }

    private final Context context;
    private final String adUnitId;
    private final NativeAdView.Builder viewBuilder;
    private final LinkedList<SourcedNativeAd> ready = new LinkedList<>();
    private final Map<SourcedNativeAd, Long> loadedAt = new HashMap<>();
    private boolean dynamicTemplate;
    private NativeAdConfig adConfig;
    private long ttlMillis = AdType.NATIVE.ttlMillis();
    private int minAds = 1;
    private int maxAds = 1;
    private int loading;
    private NativeAdImpl handedOut;
    private NativeAdCallback callback;
    private Listener listener;

    StreamAdSource(Context context, String adUnitId, NativeAdView.Builder viewBuilder) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.viewBuilder = viewBuilder;
    }

    void setDynamicTemplate(boolean dynamicTemplate) {
        this.dynamicTemplate = dynamicTemplate;
    }

    void setNativeAdConfig(NativeAdConfig adConfig) {
        this.adConfig = adConfig;
    }

    void setSettings(Long adUnitTtlMillis, Capacity capacity) {
        if (adUnitTtlMillis != null) ttlMillis = adUnitTtlMillis;
        if (capacity != null && capacity.max != null) maxAds = capacity.max;
        if (capacity != null && capacity.min != null) minAds = Math.min(capacity.min, maxAds);
    }

    void loadAd(NativeAdCallback callback, Listener listener) {
        this.callback = callback;
        this.listener = listener;
        fill();
    }

    /** Loads until the loaded and loading ads reach the maximum. */
    private void fill() {
        while (ready.size() + loading < maxAds) {
            loading++;
            final SourcedNativeAd ad = new SourcedNativeAd(context, adUnitId, viewBuilder, dynamicTemplate, adConfig);
            ad.setCallback(new NativeAdCallback() {
                @Override
                public void onAdLoaded(NativeAd loaded) {
                    loading--;
                    storeAd(ad);
                    ready.add(ad);
                    loadedAt.put(ad, SystemClock.elapsedRealtime());
                    if (callback != null) callback.onAdLoaded(loaded);
                    if (listener != null) listener.onAdDataChanged();
                }

                @Override
                public void onAdFailed(NativeAd failed, ResponseStatus status) {
                    loading--;
                    if (callback != null) callback.onAdFailed(failed, status);
                }

                @Override
                public void onAdOpened(NativeAd opened) {
                    if (callback != null) callback.onAdOpened(opened);
                }

                @Override
                public void onAdClicked(NativeAd clicked) {
                    if (callback != null) callback.onAdClicked(clicked);
                }

                @Override
                public void onAdClosed(NativeAd closed) {
                    if (callback != null) callback.onAdClosed(closed);
                }

                @Override
                public void onAdCompleted(NativeAd completed) {
                    if (callback != null) callback.onAdCompleted(completed);
                }
            });
            ad.loadAd();
        }
    }

    /** The oldest loaded ad, taken out of the source; null when none is loaded. */
    NativeAdImpl dequeueAd() {
        SourcedNativeAd ad;
        while ((ad = ready.poll()) != null) {
            boolean expired = SystemClock.elapsedRealtime() - loadedAt.remove(ad) > ttlMillis;
            if (!expired) handedOut = ad;
            removeById(ad.id);
            handedOut = null;
            if (!expired) break;
        }
        if (ready.size() + loading < minAds) fill();
        return ad;
    }

    boolean hasAd(NativeAdImpl ad) {
        return contains(ad.id);
    }

    /** Ads still held by the source are destroyed when it lets them go; a handed-out one is not. */
    @Override
    protected void releaseAd(NativeAd ad) {
        if (ad != handedOut) ((NativeAdImpl) ad).destroy();
    }

    @Override
    public synchronized void clear() {
        ready.clear();
        loadedAt.clear();
        super.clear();
    }

    void dump(Printer printer, String prefix) {
        printer.println(prefix + "StreamAdSource (" + adUnitId + ", ready:" + ready.size() + ", loading:" + loading
                + ", capacity:" + minAds + ".." + maxAds + ")");
    }
}
