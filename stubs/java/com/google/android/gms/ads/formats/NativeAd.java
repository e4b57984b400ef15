/*
 * Stand-in for Google Mobile Ads (which can't be had here): the base of the native ad formats. The
 * stand-in's ads are placeholders made by AdLoader, with plain coloured drawables as images.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();

        /** Never null; a placeholder address that nothing needs to fetch. */
        public abstract Uri getUri();
    }
}
