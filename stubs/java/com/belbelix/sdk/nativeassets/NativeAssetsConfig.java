/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: which asset images to
 * load before the ad is handed over (the stand-in's placeholder images are always ready).
 */
package com.belbelix.sdk.nativeassets;

public class NativeAssetsConfig {

    public static class Builder {
        boolean prefetchIcon;
        boolean prefetchImage;
        boolean prefetchAdChoiceIcon;

        public Builder prefetchIcon(boolean prefetch) {
            prefetchIcon = prefetch;
            return this;
        }

        public Builder prefetchImage(boolean prefetch) {
            prefetchImage = prefetch;
            return this;
        }

        public Builder prefetchAdChoiceIcon(boolean prefetch) {
            prefetchAdChoiceIcon = prefetch;
            return this;
        }
    }
}
