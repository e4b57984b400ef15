/*
 * Stand-in for Google Mobile Ads (which can't be had here): the placeholder native ads AdLoader
 * delivers. Fixed texts ("Ad · AdMob" as headline), plain coloured drawables of a fixed size as
 * icon, logo and image, and a placeholder address that nothing needs to fetch. A click on a view
 * bound to one (NativeAdView forwards them) counts as a click on the ad until destroy().
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.Collections;
import java.util.List;

/**
 * Builds the fixed placeholder app-install and content ads passed to the loader; each one reports
 * a click on a bound view to that loader through reportClick until its own destroy() sets a flag.
 * Unlike the real SDK, every text, the 4.5 star rating and the plain-colour 64 by 64 or 320 by 168
 * dp images are fixed, and destroy() only stops further click reports.
 */
final class PlaceholderNativeAds {
    private static final String HEADLINE = "Ad · " + Placeholders.NETWORK;
    private static final int ICON_COLOR = Color.rgb(96, 125, 139);
    private static final int IMAGE_COLOR = Color.rgb(176, 190, 197);

    private PlaceholderNativeAds() {
    }

    static final class AppInstall extends NativeAppInstallAd implements View.OnClickListener {
        private final AdLoader loader;
        private final NativeAd.Image icon;
        private final List<NativeAd.Image> images;
        private boolean destroyed;

        AppInstall(Context context, AdLoader loader) {
            this.loader = loader;
            icon = new PlaceholderImage(context, "icon", 64, 64, ICON_COLOR);
            images = Collections.<NativeAd.Image>singletonList(new PlaceholderImage(context, "image", 320, 168, IMAGE_COLOR));
        }

        @Override
        public CharSequence getHeadline() {
            return HEADLINE;
        }

        @Override
        public CharSequence getBody() {
            return "Placeholder app-install ad";
        }

        @Override
        public CharSequence getCallToAction() {
            return "Install";
        }

        @Override
        public NativeAd.Image getIcon() {
            return icon;
        }

        @Override
        public List<NativeAd.Image> getImages() {
            return images;
        }

        @Override
        public Double getStarRating() {
            return 4.5;
        }

        @Override
        public void destroy() {
            destroyed = true;
        }

        @Override
        public void onClick(View view) {
            if (!destroyed) loader.reportClick();
        }
    }

    static final class Content extends NativeContentAd implements View.OnClickListener {
        private final AdLoader loader;
        private final NativeAd.Image logo;
        private final List<NativeAd.Image> images;
        private boolean destroyed;

        Content(Context context, AdLoader loader) {
            this.loader = loader;
            logo = new PlaceholderImage(context, "logo", 64, 64, ICON_COLOR);
            images = Collections.<NativeAd.Image>singletonList(new PlaceholderImage(context, "image", 320, 168, IMAGE_COLOR));
        }

        @Override
        public CharSequence getHeadline() {
            return HEADLINE;
        }

        @Override
        public CharSequence getBody() {
            return "Placeholder content ad";
        }

        @Override
        public CharSequence getAdvertiser() {
            return Placeholders.NETWORK;
        }

        @Override
        public CharSequence getCallToAction() {
            return "Open";
        }

        @Override
        public NativeAd.Image getLogo() {
            return logo;
        }

        @Override
        public List<NativeAd.Image> getImages() {
            return images;
        }

        @Override
        public void destroy() {
            destroyed = true;
        }

        @Override
        public void onClick(View view) {
            if (!destroyed) loader.reportClick();
        }
    }

    /** A plain box of one colour with a fixed size in dp. */
    static final class PlaceholderImage extends NativeAd.Image {
        private final Drawable drawable;
        private final Uri uri;

        PlaceholderImage(Context context, String name, int widthDp, int heightDp, int color) {
            GradientDrawable box = new GradientDrawable();
            box.setShape(GradientDrawable.RECTANGLE);
            box.setColor(color);
            box.setSize(Placeholders.px(context, widthDp), Placeholders.px(context, heightDp));
            drawable = box;
            // The URI names nothing to fetch, whereas a real ad image's URI gives the address of
            // the image.
            uri = Uri.parse("placeholder://admob/" + name);
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }

        @Override
        public Uri getUri() {
            return uri;
        }
    }
}
