/*
 * Loads banners, native ads, rewarded videos and interstitials through Google Mobile Ads, and
 * forwards each SDK callback to an AdRollerListener under the Admob network name, or under the
 * native-as-banner name for native ads. The static request methods stand alone. An instance reads
 * one ad unit's configuration through NativeAd.getAdUnit and answers whether Admob may serve that
 * unit and which placement id to use. One rewarded video object is shared through the AdRoller
 * singleton, and a new one is preloaded after each close.
 */
package xin.adroller.providers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.talleza.utilities.Application;
import com.talleza.utilities.Logs;

import java.util.List;

import xin.adroller.AdRoller;
import xin.adroller.R;
import xin.adroller.core.AdRollerUtils;
import xin.adroller.listeners.AdRollerListener;
import xin.adroller.model.AdUnit;
import xin.adroller.model.ApiKey;
import xin.adroller.model.Network;
import xin.adroller.providers.internal.Networks;
import xin.adroller.views.NativeAd;

public class Admob {

    /**
     * Read once when the class loads; every callback reports under this name, except those in the
     * native path.
     */
    private static final String networkName = Networks.Admob.getNetworkName();

    /**
     * Null when the id matches no configured unit; getFirstNetwork and isEnabled check for that.
     */
    private AdUnit adUnit;

    public Admob(String adUnitId) {
        adUnit = NativeAd.getAdUnit(adUnitId);
    }

    /**
     * Creates a smart-sized AdView and adds it to the container only after it loads, so a failed
     * request leaves the container's current content in place. The listener must be non-null,
     * because every callback and the catch path call it without a check. A click is reported when
     * the ad opens.
     */
    public static void requestBanner(final Context context, final String adUnitId, final ViewGroup adViewContainer, final AdRollerListener listener) {
        try {
            final AdView adView = new AdView(context);

            adView.setAdUnitId(adUnitId);
            adView.setAdSize(AdSize.SMART_BANNER);
            final AdRequest adRequest = new AdRequest.Builder().build();

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    listener.onAdFailedToLoad(networkName);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    listener.onAdClicked(networkName);
                }

                @Override
                public void onAdLoaded() {

                    // Clearing first means each successful load leaves just this ad view in the
                    // container.
                    adViewContainer.removeAllViews();
                    adViewContainer.addView(adView);

                    super.onAdLoaded();
                    listener.onAdLoaded(Admob.networkName);
                }
            });

            adView.loadAd(adRequest);
        } catch (Exception e) {
            // Any exception while building or starting the request is reported as a failed load
            // instead of being thrown.
            listener.onAdFailedToLoad(Admob.networkName);
        }
    }

    /**
     * Sets up handlers only for the formats whose layout resource id is positive. When neither id
     * is positive, no request is made and a failure is reported at once. The layouts must contain
     * views with the appinstall_* ids used below, because the casts and setText calls depend on
     * them. adRollerListener may be null here.
     */
    public static void requestAdvancedNative(final Context context, final String adUnitId, final int layoutForAppInstall, final int layoutForContentAd, final ViewGroup container, final AdRollerListener adRollerListener) {
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);

        if (layoutForAppInstall > 0) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                    // Loaded is reported before the view is inflated and attached, so the listener
                    // hears of it before the ad is on screen.
                    if (adRollerListener != null) {
                        adRollerListener.onAdLoaded(Networks.AdmobNativeAsBanner.getNetworkName());
                    }
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    // Inflated with no parent; the layout's root must be a NativeAppInstallAdView
                    // for this cast to work.
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) inflater.inflate(layoutForAppInstall, null);

                    // Get the views.
                    adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
                    adView.setBodyView(adView.findViewById(R.id.appinstall_body));

                    adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

                    ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
                    ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
                    ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

                    // The ad is bound to the view only after its headline, body and icon views are
                    // registered and filled.
                    adView.setNativeAd(nativeAppInstallAd);

                    container.removeAllViews();
                    container.addView(adView);
                }
            });
        }

        if (layoutForContentAd > 0) {
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                    if (adRollerListener != null) {
                        adRollerListener.onAdLoaded(Networks.AdmobNativeAsBanner.getNetworkName());
                    }
                    // Takes the inflater from the container's context, while the app-install
                    // branch uses the context that was passed in.
                    LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    NativeContentAdView adView = (NativeContentAdView) inflater.inflate(layoutForContentAd, null);

                    // Get the views.
                    adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
                    // The content ad's main image reuses the appinstall_app_icon view id, and the
                    // advertiser name goes into appinstall_site.
                    adView.setImageView(adView.findViewById(R.id.appinstall_app_icon));
                    adView.setBodyView(adView.findViewById(R.id.appinstall_body));
                    adView.setAdvertiserView(adView.findViewById(R.id.appinstall_site));

                    ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
                    ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
                    ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

                    List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeContentAd.getImages();
                    // Only the first image is shown; when the list is empty, the image view keeps
                    // what the layout gives it.
                    if (images.size() > 0) {
                        ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                    }

                    adView.setNativeAd(nativeContentAd);

                    container.removeAllViews();
                    container.addView(adView);
                }
            });
        }

        // Only load failures are forwarded for native ads; opens and clicks are not reported to
        // the listener.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (adRollerListener != null) {
                    adRollerListener.onAdFailedToLoad(Networks.AdmobNativeAsBanner.getNetworkName());
                }
            }
        };

        builder.withAdListener(adListener);

        // For example, layoutForAppInstall 0 and layoutForContentAd 5 requests content ads only,
        // while both 0 takes the else branch.
        if (layoutForContentAd > 0 || layoutForAppInstall > 0) {
            NativeAdOptions options = new NativeAdOptions.Builder()
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
                    .build();
            builder.withNativeAdOptions(options).build();

            // The loader comes from the same builder, with the AdChoices placement set above.
            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } else {
            if (adRollerListener != null) {
                adRollerListener.onAdFailedToLoad(Networks.AdmobNativeAsBanner.getNetworkName());
            }
        }
    }

    /**
     * Uses one RewardedVideoAd kept on the AdRoller singleton and creates it on the first call.
     * With show true and an ad already loaded, the ad is shown at once. Otherwise a load starts,
     * and the ad is shown on load only when show is true. Each call replaces the listener on the
     * shared ad, so events go to the latest caller's listener.
     */
    public static void requestRewardedVideo(final Activity activity, final String unitId, final boolean show, final AdRollerListener listener) {
        if (AdRoller.getInstance().getRewardedVideoAd() == null) {
            AdRoller.getInstance().setRewardedVideoAd(MobileAds.getRewardedVideoAdInstance(activity));
        }
        final RewardedVideoAd rewardedVideoAd = AdRoller.getInstance().getRewardedVideoAd();
        String adUnitId = unitId;
        // For admin users the configured unit id is replaced by the fixed id below, both for this
        // load and for the reload after a close.
        if (Application.isAdminUser())
            adUnitId = "ca-app-pub-3940256099942544/5224354917";

        // Copied into a final local so the close handler can reload with the same id.
        final String finalAdUnitId = adUnitId;
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Logs.verbose("RewardedVideo", "onRewardedVideoAdLoaded");

                try {
                    if (listener != null) {
                        listener.onAdLoaded(Admob.networkName);
                    }
                    if (show) {
                        rewardedVideoAd.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Logs.verbose("RewardedVideo", "onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                Logs.verbose("RewardedVideo", "onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Logs.verbose("RewardedVideo", "onRewardedVideoAdClosed");

                // Preloads the next ad without showing it and with a null listener, so a later
                // call with show true can find it loaded. This resets the shared ad's listener,
                // but onAdClosed below still reaches the listener captured in this call.
                requestRewardedVideo(activity, finalAdUnitId, false, null);

                if (listener != null) {
                    listener.onAdClosed(Admob.networkName);
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Logs.verbose("RewardedVideo", "onRewarded");
                if (listener != null) {
                    listener.onAdRewarded(Admob.networkName);
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Logs.verbose("RewardedVideo", "onRewardedVideoAdLeftApplication");

                if (listener != null) {
                    listener.onAdClicked(Admob.networkName);
                }
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Logs.verbose("RewardedVideo", "onRewardedVideoAdFailedToLoad");
                if (listener != null) {
                    listener.onAdFailedToLoad(Admob.networkName);
                }
            }
        });

        // When a cached ad is shown directly, no load callback follows, so onAdLoaded is sent
        // here.
        if (rewardedVideoAd.isLoaded() && show) {
            rewardedVideoAd.show();
            if (listener != null) {
                listener.onAdLoaded(Admob.networkName);
            }
        } else {
            // Loads with adUnitId, which holds the admin override when it applies.
            rewardedVideoAd.loadAd(adUnitId, new AdRequest.Builder().build());
        }
    }

    /**
     * Shows the interstitial as soon as it loads and then reports onAdLoaded. The listener must be
     * non-null. A click is reported when the ad sends the user out of the app, and any exception
     * during setup becomes a failed load.
     */
    public static void requestInterstitial(final Context context, final String adUnitId, final AdRollerListener listener) {
        try {
            final InterstitialAd interstitial = new InterstitialAd(context);
            interstitial.setAdUnitId(adUnitId);
            final AdRequest adRequest = new AdRequest.Builder().build();

            interstitial.loadAd(adRequest);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    interstitial.show();
                    listener.onAdLoaded(Admob.networkName);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    listener.onAdFailedToLoad(Admob.networkName);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    listener.onAdClicked(Admob.networkName);
                }
            });
        } catch (Exception e) {
            listener.onAdFailedToLoad(Admob.networkName);
        }
    }

    /**
     * Returns the first network entry in the unit whose name equals the Admob network name.
     * Returns null when the unit, its list or a match is missing. Entries with empty names are
     * skipped.
     */
    public Network getFirstNetwork() {
        Network first = null;
        if (adUnit != null && adUnit.networkList != null) {
            for (Network n : adUnit.networkList) {
                if (!TextUtils.isEmpty(n.name) && n.name.equals(networkName)) {
                    first = n;
                    break;
                }
            }
        }
        return first;
    }

    /**
     * True only when the unit exists and is enabled, an Admob entry exists and is enabled, Admob
     * is not in the roller's disabled set, and the app config holds an enabled Admob API key.
     */
    public boolean isEnabled() {
        Network n = getFirstNetwork();
        ApiKey apiKey = AdRollerUtils.getApiKeyByNetworkName(AdRoller.getInstance().getAppConfig(), networkName);
        return adUnit != null && adUnit.enabled && n != null && n.enabled && !AdRoller.getInstance().getDisabledNetworks().contains(networkName) && apiKey != null && apiKey.enabled;
    }

    /**
     * Returns the matched entry's internalId, or an empty string when there is no match.
     */
    public String getPlacementId() {
        Network n = getFirstNetwork();
        return n != null ? n.internalId : "";
    }

}
