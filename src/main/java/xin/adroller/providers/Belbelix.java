/*
 * Loads fixed 320x50 banners and interstitials through the Belbelix SDK pools and forwards results
 * to an AdRollerListener under the Belbelix network name. An instance ties one configured ad unit
 * to the Belbelix entry in its network list. It reports whether the network may serve, which
 * placement id to use and the entry's frequency settings. getFirstNetwork reads the unit and its
 * list directly, so only isEnabled guards against a null unit.
 */
package xin.adroller.providers;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belbelix.sdk.banner.BannerAd;
import com.belbelix.sdk.banner.BannerAdPool;
import com.belbelix.sdk.banner.listeners.BannerAdCallback;
import com.belbelix.sdk.interstitial.InterstitialAd;
import com.belbelix.sdk.interstitial.InterstitialAdPool;
import com.belbelix.sdk.interstitial.listeners.InterstitialAdCallback;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Views;

import xin.adroller.AdRoller;
import xin.adroller.listeners.AdRollerListener;
import xin.adroller.model.AdUnit;
import xin.adroller.model.ApiKey;
import xin.adroller.model.Network;
import xin.adroller.providers.internal.Networks;
import xin.adroller.views.NativeAd;

/**
 * Belbelix provider. The API key is looked up once, when the object is built.
 */
public class Belbelix {

    private static final String networkName = Networks.Belbelix.getNetworkName();
    private ApiKey apiKey;
    /**
     * Null when the id matches no configured unit; isEnabled is then false, and the methods that
     * call getFirstNetwork need a unit.
     */
    private AdUnit adUnit;

    public Belbelix(String adUnitId) {
        adUnit = NativeAd.getAdUnit(adUnitId);
        apiKey = AdRoller.getInstance().getApiKeyByNetworkName(networkName);
    }

    /**
     * Wraps the banner in a LinearLayout of 320x50 dp and adds that wrapper to the container only
     * after a load, replacing its previous children. Auto refresh is turned off once loading has
     * started, so a banner stays until it is requested again. The listener may be null.
     */
    public static void requestBanner(final Activity activity, final String adUnitId, ViewGroup adViewContainer, final AdRollerListener listener) {
        LinearLayout adView = new LinearLayout(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Views.dpToPixel(320), Views.dpToPixel(50));
        params.gravity = Gravity.CENTER | Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        adView.setLayoutParams(params);

        BannerAd bannerAd = BannerAdPool.load(activity, adUnitId, adView, BannerSize.BANNER_SIZE_320x50, new BannerAdCallback() {
            @Override
            public void onAdLoaded(@NonNull BannerAd bannerAd) {
                if (listener != null) {
                    listener.onAdLoaded(networkName);
                }
                adViewContainer.removeAllViews();
                adViewContainer.addView(adView);
                Logs.verbose(networkName, "onAdLoaded");
            }

            @Override
            public void onAdFailed(@NonNull BannerAd bannerAd, @NonNull ResponseStatus responseStatus) {
                Logs.verbose(networkName, "onAdFailed " + responseStatus.toString());
                if (listener != null) {
                    listener.onAdFailedToLoad(networkName);
                }
            }

            @Override
            public void onAdClicked(@NonNull BannerAd bannerAd) {
                if (listener != null) {
                    listener.onAdClicked(networkName);
                }
            }

            @Override
            public void onAdClosed(@NonNull BannerAd bannerAd) {
                if (listener != null) {
                    listener.onAdClosed(networkName);
                }
            }

            // Opens are not forwarded to the listener.
            @Override
            public void onAdOpened(@NonNull BannerAd bannerAd) {

            }
        });

        bannerAd.setAutoRefreshEnabled(false);
    }

    /**
     * Shows the interstitial on load when the SDK reports it ready; an ad that loads but is not
     * ready counts as a failure. The listener must be non-null. Opening and closing are only
     * logged.
     */
    public static void requestInterstitial(final Activity activity, final String adUnitId, final AdRollerListener listener) {
        try {
            InterstitialAd interstitialAd = InterstitialAdPool.load(activity, adUnitId, new InterstitialAdCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    if (interstitialAd.isReady()) {
                        Logs.verbose("AdRoller", "onAdLoaded and ready");
                        interstitialAd.showAd();
                        listener.onAdLoaded(networkName);
                    } else {
                        Logs.verbose("AdRoller", "onAdLoaded but not ready");
                        listener.onAdFailedToLoad(networkName);
                    }
                }

                @Override
                public void onAdFailed(@NonNull InterstitialAd interstitialAd, @NonNull ResponseStatus responseStatus) {
                    Logs.verbose("AdRoller", "onAdFailed " + responseStatus.toString());
                    listener.onAdFailedToLoad(networkName);
                }

                @Override
                public void onAdOpened(@NonNull InterstitialAd interstitialAd) {
                    Logs.verbose("AdRoller", "onAdOpened");
                }

                @Override
                public void onAdClicked(@NonNull InterstitialAd interstitialAd) {
                    listener.onAdClicked(networkName);
                    Logs.verbose("AdRoller", "onAdClicked");
                }

                @Override
                public void onAdClosed(@NonNull InterstitialAd interstitialAd) {
                    Logs.verbose("AdRoller", "onAdClosed");
                }

            });

            // The resume hook runs before reloadAd. Any exception from load through reload is
            // logged and reported as a failed load.
            interstitialAd.onActivityResumed();
            interstitialAd.reloadAd();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onAdFailedToLoad(networkName);
        }
    }

    /**
     * True only when the unit is enabled, its Belbelix entry is enabled, the network is not
     * disabled on the roller, and the API key captured at construction is enabled. The unit is
     * checked for null before getFirstNetwork runs, because that method does not check it.
     */
    public boolean isEnabled() {
        Network n = adUnit == null ? null : getFirstNetwork();
        return adUnit != null && adUnit.enabled && n != null && n.enabled && !AdRoller.getInstance().getDisabledNetworks().contains(networkName) && apiKey != null && apiKey.enabled;
    }

    /**
     * Needs a key found at construction; without one, apiKey is null and this call throws.
     */
    public String getApiKey() {
        return apiKey.apiKey;
    }

    /**
     * Searches in list order for the first entry named exactly as the network and returns null
     * when none matches. It needs a non-null unit and list, and a non-null name on every entry it
     * checks.
     */
    public Network getFirstNetwork() {
        Network first = null;
        for (Network n : adUnit.networkList) {
            if (n.name.equals(networkName)) {
                first = n;
                break;
            }
        }
        return first;
    }

    /**
     * In debug mode a fixed placement id replaces the configured one. Otherwise it returns the
     * matched entry's internalId, or an empty string when there is no match.
     */
    public String getPlacementId() {
        Network n = getFirstNetwork();
        if (AdRoller.isDebugEnabled())
            return "e5cc8e6d-d674-402a-aeca-eda7856bd7af";
        else
            return n != null ? n.internalId : "";
    }

    /**
     * Frequency values come from the matched entry and default to 0 when there is none;
     * getFrequencyRepeat works the same way.
     */
    public int getFrequencyStart() {
        Network n = getFirstNetwork();
        return n != null ? n.frequency_start : 0;
    }

    public int getFrequencyRepeat() {
        Network n = getFirstNetwork();
        return n != null ? n.frequency_repeat : 0;
    }
}
