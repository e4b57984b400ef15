/*
 * Loads MobFox banners and interstitials and forwards their results to an AdRollerListener under
 * the MobFox network name. In debug mode both formats use fixed inventory hashes instead of the
 * passed id. Each request creates its SDK object, sets a listener, sets the hash, then calls load
 * and onResume, in that order. A banner is added to the container only after it loads, and an
 * interstitial is shown as soon as it loads.
 */
package xin.adroller.providers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mobfox.sdk.bannerads.Banner;
import com.mobfox.sdk.bannerads.BannerListener;
import com.mobfox.sdk.interstitialads.InterstitialAd;
import com.mobfox.sdk.interstitialads.InterstitialAdListener;
import com.talleza.utilities.Logs;

import xin.adroller.AdRoller;
import xin.adroller.core.Constants;
import xin.adroller.listeners.AdRollerListener;
import xin.adroller.providers.internal.Networks;

public class Mobfox {

    private static final String networkName = Networks.Mobfox.getNetworkName();

    /**
     * The listener must be non-null, because every callback uses it without a check. Errors and
     * no-fill both count as a failed load, and finished and closed events are ignored.
     */
    public static void requestBanner(Context context, String adUnitId, final ViewGroup adViewContainer, final AdRollerListener listener) {

        if (AdRoller.isDebugEnabled()) {
            adUnitId = "fe96717d9875b9da4339ea5367eff1ec";
        }
        // The id is logged at error level on every request, after any debug substitution.
        Logs.error(Constants.TAG, "Mobfox adunit id " + adUnitId);
        Banner.setLoc(true);
        Banner banner = new Banner(context, 320, 50);
        banner.setSmart(true);
        banner.setListener(new BannerListener() {
            @Override
            public void onBannerLoaded(View view) {
                try {
                    // Replaces any existing children. If adding the view throws, the load is
                    // reported as a failure instead.
                    adViewContainer.removeAllViews();
                    adViewContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    listener.onAdLoaded(networkName);
                } catch (Exception e) {
                    listener.onAdFailedToLoad(networkName);
                }
            }

            @Override
            public void onBannerError(View view, Exception e) {
                e.printStackTrace();
                listener.onAdFailedToLoad(networkName);
            }

            @Override
            public void onBannerClicked(View view) {
                listener.onAdClicked(networkName);
            }

            @Override
            public void onBannerFinished() {

            }

            @Override
            public void onBannerClosed(View view) {

            }

            @Override
            public void onNoFill(View view) {
                listener.onAdFailedToLoad(networkName);
            }
        });

        // As in requestInterstitial, the hash is set after the listener and before load is called.
        banner.setInventoryHash(adUnitId);
        banner.load();
        banner.onResume();
    }

    /**
     * Shows the interstitial as soon as it loads and then reports onAdLoaded. Any exception during
     * setup becomes a failed load. The listener must be non-null. Finish, close and show events
     * are only logged.
     */
    public static void requestInterstitial(Context context, String adUnitId, final AdRollerListener listener) {
        try {
            if (AdRoller.isDebugEnabled()) {
                adUnitId = "267d72ac3f77a3f447b32cf7ebf20673";
            }
            final InterstitialAd interstitial = new InterstitialAd(context);

            interstitial.setListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(InterstitialAd interstitialAd) {
                    Logs.verbose("MobFox", "onInterstitialLoaded");
                    interstitialAd.show();
                    listener.onAdLoaded(networkName);
                }

                @Override
                public void onInterstitialFailed(InterstitialAd interstitialAd, Exception e) {
                    Logs.verbose("MobFox", "onInterstitialFailed");
                    listener.onAdFailedToLoad(networkName);
                }

                @Override
                public void onInterstitialFinished() {
                    Logs.verbose("MobFox", "onInterstitialFinished");
                }

                @Override
                public void onInterstitialClicked(InterstitialAd interstitialAd) {
                    Logs.verbose("MobFox", "onInterstitialClicked");
                    listener.onAdClicked(networkName);
                }


                @Override
                public void onInterstitialClosed(InterstitialAd interstitialAd) {
                    Logs.verbose("MobFox", "onInterstitialClosed");
                }

                @Override
                public void onInterstitialShown(InterstitialAd interstitialAd) {
                    Logs.verbose("MobFox", "onInterstitialShown");
                }
            });

            interstitial.setInventoryHash(adUnitId);
            interstitial.load();
            interstitial.onResume();
        } catch (Exception e) {
            e.printStackTrace();
            Logs.verbose("MobFox", "Exception");
            listener.onAdFailedToLoad(networkName);
        }
    }
}
