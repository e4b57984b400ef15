/*
 * Stand-in for Google Mobile Ads (which can't be had here): the native ad loader. build() has no
 * side effects. loadAd makes no network call: on the main looper it hands one placeholder ad to the
 * app-install listener if one was registered, else to the content listener; without an ad unit id
 * or any format listener it calls AdListener.onAdFailedToLoad(ERROR_CODE_INVALID_REQUEST).
 * isLoading() is true until then. A click on a bound asset view of a placeholder ad reports
 * onAdOpened then onAdLeftApplication to the loader's AdListener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
    private final Context context;
    private final String adUnitId;
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private final NativeContentAd.OnContentAdLoadedListener contentListener;
    private final AdListener adListener;
    private int pendingRequests;

    private AdLoader(Builder builder) {
        context = builder.context;
        adUnitId = builder.adUnitId;
        appInstallListener = builder.appInstallListener;
        contentListener = builder.contentListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest adRequest) {
        Log.i(Placeholders.TAG, "AdLoader loadAd unit=" + adUnitId);
        pendingRequests++;
        Placeholders.post(new Runnable() {
            @Override
            public void run() {
                pendingRequests--;
                if (!Placeholders.isEmpty(adUnitId) && appInstallListener != null) {
                    appInstallListener.onAppInstallAdLoaded(new PlaceholderNativeAds.AppInstall(context, AdLoader.this));
                } else if (!Placeholders.isEmpty(adUnitId) && contentListener != null) {
                    contentListener.onContentAdLoaded(new PlaceholderNativeAds.Content(context, AdLoader.this));
                } else if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    public boolean isLoading() {
        return pendingRequests > 0;
    }

    /** A click on a placeholder ad from this loader. */
    void reportClick() {
        Placeholders.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.onAdOpened();
            }
        });
        Placeholders.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.onAdLeftApplication();
            }
        });
    }

    public static class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
