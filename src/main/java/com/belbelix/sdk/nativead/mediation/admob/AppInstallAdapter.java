/*
 * Adapts an AdMob app-install native ad to the SDK's native ad view. configureAdLoader registers a
 * callback that stores the loaded ad and signals the inherited listener. toGoogleAdView later
 * copies the stored ad's assets into an AdData, renders them into the SDK view, and wraps that
 * view's child views in a NativeAppInstallAdView bound to the ad. It returns null until the
 * callback has stored an ad, and invalidateAd destroys the held ad.
 */
package com.belbelix.sdk.nativead.mediation.admob;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.admob.Args;
import com.belbelix.sdk.nativead.mediation.NativeMediationListener;
import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.List;

class AppInstallAdapter extends AbstractAdMobNativeAdapter {

    /**
     * Set by the load callback and read when the view is built; null until an ad has loaded.
     */
    @Nullable
    private NativeAppInstallAd appInstallAd;

    AppInstallAdapter(@NonNull final Args args,
                      @NonNull final Context context,
                      @NonNull final NativeMediationListener nativeMediationListener,
                      @NonNull final MediationLogger logger) {
        super(args, context, nativeMediationListener, logger);
    }

    @NonNull
    @Override
    protected AdLoader.Builder configureAdLoader(@NonNull final AdLoader.Builder adLoaderBuilder) {
        return adLoaderBuilder
                .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                    @Override
                    public void onAppInstallAdLoaded(@Nullable final NativeAppInstallAd nativeAppInstallAd) {
                        // The ad is stored before onBannerLoaded fires, so a listener that reacts
                        // by requesting the view finds it.
                        AppInstallAdapter.this.appInstallAd = nativeAppInstallAd;
                        AppInstallAdapter.this.listener.onBannerLoaded();
                    }
                });
    }

    @Nullable
    @Override
    protected NativeAdView toGoogleAdView(@NonNull final com.belbelix.sdk.nativead.NativeAdView coreNativeAdView) {
        // No ad has loaded, so there is nothing to wrap; callers get null instead of an empty
        // view.
        if (appInstallAd == null) {
            return null;
        }
        // The setters below read the ad at build time. The icon and image are copied only when
        // present, and a null headline, body or call-to-action stays null instead of becoming
        // text.
        final NativeAdData.AdData adData = new NativeAdData.AdData.Builder()
                .setIcon(new NativeAdData.Setter<NativeAdData.AdData.Image.Builder, NativeAdData.AdData.Image.Builder>() {
                    @Override
                    public NativeAdData.AdData.Image.Builder set(@NonNull final NativeAdData.AdData.Image.Builder builder) {
                        final NativeAd.Image icon = appInstallAd.getIcon();
                        if (icon != null) {
                            builder.setUrl(icon.getUri().toString())
                                    .setDrawable(icon.getDrawable());
                        }
                        return builder;
                    }
                })
                .setImage(new NativeAdData.Setter<NativeAdData.AdData.Image.Builder, NativeAdData.AdData.Image.Builder>() {
                    @Override
                    public NativeAdData.AdData.Image.Builder set(@NonNull final NativeAdData.AdData.Image.Builder builder) {
                        final List<NativeAd.Image> images = appInstallAd.getImages();
                        if (images != null && !images.isEmpty()) {
                            // Only the first image becomes the cover; with three images, the
                            // second and third are ignored.
                            final NativeAd.Image image = images.get(0);
                            builder.setUrl(image.getUri().toString())
                                    .setDrawable(image.getDrawable());
                        }
                        return builder;
                    }
                })
                .setTitle(appInstallAd.getHeadline() == null ? null : appInstallAd.getHeadline().toString())
                .setText(appInstallAd.getBody() == null ? null : appInstallAd.getBody().toString())
                .setCallToAction(appInstallAd.getCallToAction() == null ? null : appInstallAd.getCallToAction().toString())
                .setStarRating(new NativeAdData.Setter<NativeAdData.AdData.Rating.Builder, NativeAdData.AdData.Rating.Builder>() {
                    @Override
                    public NativeAdData.AdData.Rating.Builder set(@NonNull final NativeAdData.AdData.Rating.Builder builder) {
                        return builder.setValue(appInstallAd.getStarRating());
                    }
                })
                .build();

        // A fresh ImageView showing an empty AdChoices drawable is passed to renderAdData together
        // with the data.
        final ImageView adChoiceView = new ImageView(coreNativeAdView.getContext());
        adChoiceView.setImageResource(R.drawable.avo_admob_nativead_empty_ad_choice);

        // Rendering fills the SDK view's child views first; those same views are then registered
        // on the AdMob view as its asset views.
        coreNativeAdView.renderAdData(adData, adChoiceView);

        final NativeAppInstallAdView adView = new NativeAppInstallAdView(coreNativeAdView.getContext());

        // Each SDK child view is registered as the matching asset view so AdMob can attribute
        // clicks and impressions to it; setNativeAd comes last, after every asset view has been
        // assigned.
        adView.setIconView(coreNativeAdView.getIconView());
        adView.setImageView(coreNativeAdView.getCoverImageView());
        adView.setHeadlineView(coreNativeAdView.getTitleView());
        adView.setBodyView(coreNativeAdView.getTextView());
        adView.setCallToActionView(coreNativeAdView.getCallToActionView());
        adView.setStarRatingView(coreNativeAdView.getStarRatingView());
        adView.setNativeAd(appInstallAd);

        return adView;
    }

    @Override
    public void invalidateAd() {
        super.invalidateAd();

        // Destroys the held AdMob ad after the parent's invalidation; nothing happens if no ad
        // ever loaded.
        if (appInstallAd != null) {
            appInstallAd.destroy();
        }
    }

    @Override
    public int getUniqueId() {
        return 1;
    }
}
