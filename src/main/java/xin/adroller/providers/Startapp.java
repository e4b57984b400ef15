/*
 * Wraps StartApp setup and interstitial and banner requests, and reports each outcome to an
 * AdRollerListener under the StartApp network name.
 */
package xin.adroller.providers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talleza.utilities.Logs;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import xin.adroller.AdRoller;
import xin.adroller.core.Constants;
import xin.adroller.listeners.AdRollerListener;
import xin.adroller.providers.internal.Networks;

public class Startapp {
    static private final String networkName = Networks.StartApp.getNetworkName();

    /**
     * Passes returnAds straight to StartAppSDK.init, and turns off the splash ad only when
     * showSplash is false.
     */
    public static void initialize(Activity activity, String placementId, boolean returnAds, boolean showSplash){

        if (AdRoller.isDebugEnabled()) Logs.debug(Constants.TAG, "StartApp init returnAd: " + returnAds +
                ", splash: " + showSplash);

        StartAppSDK.init(activity, placementId, returnAds);

        if (!showSplash)
            StartAppAd.disableSplash();
    }

    /**
     * Shows the interstitial as soon as it is received, then reports it as loaded; if showing
     * throws, failure is reported instead. The outer catch reports failure when creating the ad or
     * starting the load throws. listener must not be null.
     */
    public static void requestInterstitial(final Context context, final AdRollerListener listener) {
        try {
            final StartAppAd startAppAd = new StartAppAd(context);
            startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC, new AdEventListener() {

                @Override
                public void onReceiveAd(Ad ad) {
                    try {
                        startAppAd.showAd(); // show the ad
                        listener.onAdLoaded(networkName);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onAdFailedToLoad(networkName);
                    }
                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                    listener.onAdFailedToLoad(networkName);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            listener.onAdFailedToLoad(networkName);
        }

    }

    /**
     * context must be an Activity and adViewContainer a ViewGroup, or the casts throw. The banner
     * is added hidden right away and shown only once an ad arrives.
     */
    public static void requestBanner(final Context context, View adViewContainer, final AdRollerListener listener){
        final Banner startAppBanner = new Banner((Activity) context);
        startAppBanner.setBannerListener(new BannerListener() {
            // On receipt the container is cleared, which drops every other child including earlier
            // banners. The banner is then re-added and keeps the bottom-center params from its
            // first add.
            @Override
            public void onReceiveAd(View banner)
            {
                ((ViewGroup)adViewContainer).removeAllViews();
                ((ViewGroup)adViewContainer).addView(startAppBanner);
                startAppBanner.setVisibility(View.VISIBLE);
                listener.onAdLoaded(networkName);
            }
            @Override
            public void onFailedToReceiveAd(View banner) {
                // A banner that fails stays in the container but remains GONE.
                listener.onAdFailedToLoad(networkName);
            }
            @Override
            public void onClick(View banner) {
                listener.onAdClicked(networkName);
            }

        });

        // Define the position of the banner
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // These rules take effect only when the container is a RelativeLayout.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Add the banner to the view, hidden until an ad is received
        startAppBanner.setVisibility(View.GONE);
        ((ViewGroup)adViewContainer).addView(startAppBanner, params);
    }
}
