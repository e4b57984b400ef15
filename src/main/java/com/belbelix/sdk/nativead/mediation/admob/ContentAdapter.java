/*
 * Adapts an AdMob content native ad to the SDK's native ad view, with the adapter itself acting as
 * the content-ad load callback. onContentAdLoaded stores the ad and notifies the inherited
 * listener. toGoogleAdView turns the stored ad into AdData, renders it into the SDK view, and
 * wraps that view's child views in a NativeContentAdView bound to the ad; before a load it returns
 * null. invalidateAd destroys the held ad.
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
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

class ContentAdapter extends AbstractAdMobNativeAdapter implements NativeContentAd.OnContentAdLoadedListener {

    /**
     * Assigned only by onContentAdLoaded; null until then.
     */
    @Nullable
    private NativeContentAd contentAd;

    ContentAdapter(@NonNull final Args args,
                   @NonNull final Context context,
                   @NonNull final NativeMediationListener nativeMediationListener,
                   @NonNull final MediationLogger logger) {
        super(args, context, nativeMediationListener, logger);
    }

    @NonNull
    @Override
    protected AdLoader.Builder configureAdLoader(@NonNull final AdLoader.Builder adLoaderBuilder) {
        // Passing this registers onContentAdLoaded as the builder's handler for content ads.
        return adLoaderBuilder.forContentAd(this);
    }

    @Nullable
    @Override
    protected NativeAdView toGoogleAdView(@NonNull final com.belbelix.sdk.nativead.NativeAdView coreNativeAdView) {
        if (contentAd == null) {
            return null;
        }
        // The ad's logo fills the icon slot, and only the first image, when any exists, becomes
        // the cover. A null headline, body or call-to-action passes through as null, and no star
        // rating is set for this format.
        final NativeAdData.AdData adData = new NativeAdData.AdData.Builder()
                .setIcon(new NativeAdData.Setter<NativeAdData.AdData.Image.Builder, NativeAdData.AdData.Image.Builder>() {
                    @Override
                    public NativeAdData.AdData.Image.Builder set(@NonNull final NativeAdData.AdData.Image.Builder builder) {
                        final NativeAd.Image logo = contentAd.getLogo();
                        if (logo != null) {
                            builder.setUrl(logo.getUri().toString())
                                    .setDrawable(logo.getDrawable());
                        }
                        return builder;
                    }
                })
                .setImage(new NativeAdData.Setter<NativeAdData.AdData.Image.Builder, NativeAdData.AdData.Image.Builder>() {
                    @Override
                    public NativeAdData.AdData.Image.Builder set(@NonNull final NativeAdData.AdData.Image.Builder builder) {
                        final List<NativeAd.Image> images = contentAd.getImages();
                        if (images != null && !images.isEmpty()) {
                            final NativeAd.Image image = images.get(0);
                            builder.setUrl(image.getUri().toString())
                                    .setDrawable(image.getDrawable());
                        }
                        return builder;
                    }
                })
                .setTitle(contentAd.getHeadline() == null ? null : contentAd.getHeadline().toString())
                .setText(contentAd.getBody() == null ? null : contentAd.getBody().toString())
                .setCallToAction(contentAd.getCallToAction() == null ? null : contentAd.getCallToAction().toString())
                .build();

        final ImageView adChoiceView = new ImageView(coreNativeAdView.getContext());
        adChoiceView.setImageResource(R.drawable.avo_admob_nativead_empty_ad_choice);

        // The SDK view is filled before its child views are registered on the AdMob view, so the
        // wrapper receives populated asset views.
        coreNativeAdView.renderAdData(adData, adChoiceView);

        final NativeContentAdView adView = new NativeContentAdView(coreNativeAdView.getContext());

        // Unlike the app-install adapter, no icon view is registered here, only the image,
        // headline, body and call-to-action views; the ad is bound last.
        adView.setImageView(coreNativeAdView.getCoverImageView());
        adView.setHeadlineView(coreNativeAdView.getTitleView());
        adView.setBodyView(coreNativeAdView.getTextView());
        adView.setCallToActionView(coreNativeAdView.getCallToActionView());
        adView.setNativeAd(contentAd);

        return adView;
    }

    @Override
    public void onContentAdLoaded(@NonNull final NativeContentAd nativeContentAd) {
        // Stored before onBannerLoaded, so a listener that immediately asks for the view gets a
        // non-null result.
        contentAd = nativeContentAd;
        listener.onBannerLoaded();
    }

    @Override
    public int getUniqueId() {
        return 2;
    }

    @Override
    public void invalidateAd() {
        // The parent's invalidation runs first, then the held ad is destroyed if one was loaded.
        super.invalidateAd();

        if (contentAd != null) {
            contentAd.destroy();
        }
    }
}
