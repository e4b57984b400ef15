/*
 * Loads native ads for list positions from two networks and caches them per screen. getInstance
 * hands out one requester per screen name from a static map, and onDestroy drops it so the next
 * getInstance starts with empty caches. getAdView picks AdMob or Belbelix by position and by which
 * network is enabled. It either serves a cached entry when lazy_load is false or starts an
 * asynchronous load, whose callback stores the result and passes a view to the listener.
 * preloadAds fills the caches ahead of time, and renderImageView and bindBelbelixView turn
 * Belbelix assets into a clickable view.
 */
package xin.adroller.providers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativeassets.NativeAssetsAd;
import com.belbelix.sdk.nativeassets.NativeAssetsAdPool;
import com.belbelix.sdk.nativeassets.NativeAssetsConfig;
import com.belbelix.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.belbelix.sdk.nativeassets.model.AdChoice;
import com.belbelix.sdk.nativeassets.model.Image;
import com.belbelix.sdk.nativeassets.model.NativeAssets;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.talleza.utilities.Integers;
import com.talleza.utilities.Logs;
import com.talleza.utilities.TallezaUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xin.adroller.R;
import xin.adroller.listeners.AdRollerNativeAdListenerInternal;
import xin.adroller.providers.internal.Networks;

/**
 * Keeps one requester per screen and caches loaded native ads by list position: AdMob views in
 * adsMap, and Belbelix ads with their assets in two maps that share the same keys.
 */
public class NativeAdsRequester {
    /**
     * AdMob views keyed by the requested position; each finished AdMob load puts its view here,
     * replacing any earlier view for that position.
     */
    private HashMap<Integer, View> adsMap = new HashMap<>();
    /**
     * A position counts as a cached Belbelix ad only when it has entries in both this map and the
     * assets map, which the load callback writes together.
     */
    private HashMap<Integer, NativeAssetsAd> avocarrotyAdsMap = new HashMap<>();
    private HashMap<Integer, NativeAssets> avocarrotyAssetsMap = new HashMap<>();

    /**
     * One requester per screen name, shared across the process; an entry stays until onDestroy
     * removes it.
     */
    static private HashMap<String, NativeAdsRequester> instances = new HashMap<>();
    private String screenName;
    private Admob admob;
    private Belbelix belbelix;
    private Context context;

    /**
     * Creates the requester only on the first call for a screen name. Later calls return the
     * stored one and ignore the given context and placementID, so a new placement takes effect
     * only after onDestroy. The application context is kept, so the static map holds no Activity.
     */
    public static NativeAdsRequester getInstance(Context context, String placementID, String screenName) {

        if (!instances.containsKey(screenName)) {
            NativeAdsRequester nativeAdsRequester = new NativeAdsRequester();
            nativeAdsRequester.context = context.getApplicationContext();
            nativeAdsRequester.screenName = screenName;
            nativeAdsRequester.admob = new Admob(placementID);
            nativeAdsRequester.belbelix = new Belbelix(placementID);
            instances.put(screenName, nativeAdsRequester);
        }
        return instances.get(screenName);
    }


    /**
     * Both checks treat a null provider as disabled.
     */
    private boolean isAdMobEnabled() {
        return admob != null && admob.isEnabled();
    }

    private boolean isBelbelixEnabled() {
        return belbelix != null && belbelix.isEnabled();
    }

    /**
     * Shows the image, or for a null image clears the drawable and sets GONE so the view takes no
     * space. With adjustViewBounds, the max sizes cap the view at the image's own size. They are
     * set only when both sizes are positive, so an image reporting width 0 keeps the layout's
     * limits.
     */
    public static void renderImageView(@NonNull ImageView adImageView, Image image) {
        if (image != null) {
            adImageView.setVisibility(View.VISIBLE);
            adImageView.setAdjustViewBounds(true);
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();

            if (imageWidth > 0 && imageHeight > 0) {
                adImageView.setMaxWidth(imageWidth);
                adImageView.setMaxHeight(imageHeight);
            }

            adImageView.setImageDrawable(image.getDrawable());
        } else {
            adImageView.setImageDrawable(null);
            adImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates a fresh view on every call, so the same cached ad can be bound again. The layout
     * must contain title, content, callToAction, nativeIcon and adChoices views of the cast types.
     * Title, text, image and button are registered for clicks, and the whole view for impressions.
     */
    public static View bindBelbelixView(int layout, NativeAssetsAd nativeAd, NativeAssets nativeAssets) {
        View view = View.inflate(TallezaUtilities.context, layout, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView ads_field_title = (TextView) view.findViewById(R.id.title);
        ads_field_title.setText(nativeAssets.getTitle());

        TextView ads_field_description = (TextView) view.findViewById(R.id.content);
        ads_field_description.setText(nativeAssets.getText());

        AppCompatButton ads_call_to_action = (AppCompatButton) view.findViewById(R.id.callToAction);
        ads_call_to_action.setText(nativeAssets.getCallToAction());

        ImageView image = (ImageView) view.findViewById(R.id.nativeIcon);
        renderImageView(image, nativeAssets.getImage());

        ImageView adChoiceView = (ImageView) view.findViewById(R.id.adChoices);

        AdChoice adChoice = nativeAssets.getAdChoice();
        // Without an AdChoice, the adChoices view keeps whatever the layout shows and is not
        // registered for clicks.
        if (adChoice != null) {
            adChoiceView.setImageDrawable(adChoice.getIcon().getDrawable());
            nativeAd.registerAdChoiceViewForClick(adChoiceView);
        }

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(ads_field_title);
        clickableViews.add(ads_field_description);
        clickableViews.add(image);
        clickableViews.add(ads_call_to_action);

        nativeAd.registerViewsForClick((clickableViews));

        nativeAd.registerViewForImpression(view);

        return view;
    }

    /**
     * Requests positions 0 to howMany-1 with lazy_load set and no listener, so each position loads
     * anew and lands in a cache without notifying anyone. The loop runs only when AdMob is
     * enabled; when Belbelix is enabled too, getAdView loads positions from 3 up from Belbelix.
     */
    public void preloadAds(int howMany) {
        try {
            if (isAdMobEnabled()) {
                Logs.verbose("Ads", "Preload " + howMany + " ads for " + screenName);
                Logs.verbose("Ads", "isAdMobEnabled: true");
                for (int i = 0; i < howMany; i++) {
                    getAdView(i, true, null);
                }
            } else {
                Logs.verbose("Ads", "isAdMobEnabled: false");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reports through adListener with the view, the requested position, the network name and a
     * flag that is true only for an AdMob cache hit; with a null listener, results are only
     * cached. lazy_load true skips the cache lookup and starts a new load. Loads are asynchronous,
     * so the callback may come after this method returns.
     */
    public void getAdView(final int position, boolean lazy_load, final AdRollerNativeAdListenerInternal adListener) {

        // AdMob always serves positions 0 to 2 when it is enabled. Later positions go to Belbelix
        // if it is enabled, and otherwise to AdMob.
        if (isAdMobEnabled() && (position < 3 || !isBelbelixEnabled())) {
            // Positions beyond the first ones reuse a cached ad slot until they have their own
            final int cachePosition;
            // Example: position 7 with no entry of its own reads key 7 % 3 = 1. Position 3 is not
            // remapped because the test is strict. New loads are still stored under the real
            // position, not under cachePosition.
            if (position > 3 && !adsMap.containsKey(position)) {
                cachePosition = position % 3;
            } else cachePosition = position;

            // The cached view is reported with the requested position, not cachePosition.
            if (!lazy_load && adsMap.containsKey(cachePosition)) {
                if (adListener != null)
                    adListener.onAdLoaded(adsMap.get(cachePosition), position, Networks.Admob.getNetworkName(), true);
                return;
            }


            AdLoader.Builder builder = new AdLoader.Builder(context, admob.getPlacementId());

            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) inflater
                            .inflate(R.layout.roller_admob_appinstall_cardview, null);

                    adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
                    adView.setBodyView(adView.findViewById(R.id.appinstall_body));
                    adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

                    ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
                    ((TextView) adView.getBodyView()).setText(ad.getBody());

                    // Use a random ad image if there is any, otherwise the icon
                    Drawable drawable = ad.getIcon().getDrawable();
                    if (ad.getImages() != null && ad.getImages().size() > 0)
                        drawable = ad.getImages().get(Integers.rand(0, ad.getImages().size() - 1)).getDrawable();
                    ((ImageView) adView.getIconView()).setImageDrawable(drawable);

                    // Tells the Google Mobile Ads SDK that the native ad view is populated with this ad.
                    adView.setNativeAd(ad);
                    // Stored before the listener runs, so a request for this position with
                    // lazy_load false made from the listener already finds the view.
                    adsMap.put(position, adView);
                    if (adListener != null)
                        adListener.onAdLoaded(adView, position, Networks.Admob.getNetworkName(), false);
                }
            });

            // Content ads reuse the appinstall_* ids, so the content layout must define them, plus
            // appinstall_site for the advertiser.
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd ad) {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    NativeContentAdView adView = (NativeContentAdView) inflater
                            .inflate(R.layout.roller_admob_content_cardview, null);

                    adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
                    adView.setImageView(adView.findViewById(R.id.appinstall_app_icon));
                    adView.setBodyView(adView.findViewById(R.id.appinstall_body));
                    adView.setAdvertiserView(adView.findViewById(R.id.appinstall_site));

                    ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
                    ((TextView) adView.getBodyView()).setText(ad.getBody());
                    ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());

                    List<NativeAd.Image> images = ad.getImages();

                    // Only the first image is shown; with no images, the image view keeps its
                    // layout default.
                    if (images != null && images.size() > 0) {
                        ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                    }

                    // Tells the Google Mobile Ads SDK that the native ad view is populated with this ad.
                    adView.setNativeAd(ad);
                    adsMap.put(position, adView);
                    if (adListener != null)
                        adListener.onAdLoaded(adView, position, Networks.Admob.getNetworkName(), false);
                }
            });


            // Failures are reported with the position and network name only; the error code is not
            // passed on.
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (adListener != null)
                        adListener.onAdFailedToLoad(position, Networks.Admob.getNetworkName());
                }
            });

            // Places the AdChoices overlay in the bottom right corner of each AdMob view.
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT).build();

            builder.withNativeAdOptions(adOptions).build();

            AdLoader adLoader = builder.build();


            adLoader.loadAd(new AdRequest.Builder().build());

        } else if (isBelbelixEnabled()){
            //belbelix

            if (!lazy_load && avocarrotyAdsMap.containsKey(position) && avocarrotyAssetsMap.containsKey(position)) {
                // A cached Belbelix ad needs entries in both maps. It is bound to a new view and
                // reported with false.
                if (adListener != null)
                    adListener.onAdLoaded(bindBelbelixView(R.layout.adroller_native, avocarrotyAdsMap.get(position), avocarrotyAssetsMap.get(position)), position, Networks.Belbelix.getNetworkName(), false);
                return;
            }


            // Prefetching icon, image and AdChoices icon lets bindBelbelixView read their
            // drawables directly.
            NativeAssetsConfig.Builder builder = new NativeAssetsConfig.Builder()
                    .prefetchIcon(true).prefetchImage(true).prefetchAdChoiceIcon(true);

            // Each Belbelix load stores the ad and its assets under the position, then binds a new
            // view for the listener; onAdOpened and onAdClicked do nothing here.
            NativeAssetsAdPool.load(context, belbelix.getPlacementId(), builder, new NativeAssetsAdCallback() {
                @Override
                public void onAdLoaded(@NonNull NativeAssetsAd nativeAd, @NonNull NativeAssets assets) {
                    avocarrotyAdsMap.put(position, nativeAd);
                    avocarrotyAssetsMap.put(position, assets);
                    if (adListener != null)
                        adListener.onAdLoaded(bindBelbelixView(R.layout.adroller_native, nativeAd, assets), position, Networks.Belbelix.getNetworkName(), false);
                }

                @Override
                public void onAdFailed(@NonNull NativeAssetsAd ad, @NonNull ResponseStatus status) {
                    if (adListener != null)
                        adListener.onAdFailedToLoad(position, Networks.Belbelix.getNetworkName());
                }

                @Override
                public void onAdOpened(@NonNull NativeAssetsAd ad) {

                }

                @Override
                public void onAdClicked(@NonNull NativeAssetsAd ad) {

                }
            });

        } else {
            // Reached when neither network is enabled; the failure carries an empty network name.
            if (adListener != null)
                adListener.onAdFailedToLoad(position, "");
        }
    }

    /**
     * Removes this screen's requester from the static map. This object keeps its caches, but the
     * next getInstance for the screen name builds a new, empty requester.
     */
    public void onDestroy(){
        if (instances.containsKey(screenName)) {
            instances.put(screenName, null);
            instances.remove(screenName);
            Logs.verbose("Ads", screenName + " destroyed");
        }
    }
}
