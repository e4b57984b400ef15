/*
 * Stand-in for Google Mobile Ads (which can't be had here): options of a native ad request. The
 * placeholders show no AdChoices icon, so the options are accepted and ignored.
 */
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    public static final int ADCHOICES_BOTTOM_RIGHT = 2;

    private NativeAdOptions() {
    }

    public static final class Builder {

        public Builder() {
        }

        public Builder setAdChoicesPlacement(int placement) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
