/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: a VAST ad's video file
 * and its cache state.
 */
package com.belbelix.sdk.vast.domain;

public class VastMediaModel {
    public final String mediaUrl;
    public final CacheStatus cacheStatus;

    private VastMediaModel(String mediaUrl, CacheStatus cacheStatus) {
        this.mediaUrl = mediaUrl;
        this.cacheStatus = cacheStatus;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {
        private String mediaUrl;
        private CacheStatus cacheStatus;

        public Builder() {
        }

        Builder(VastMediaModel model) {
            mediaUrl = model.mediaUrl;
            cacheStatus = model.cacheStatus;
        }

        public Builder setCacheStatus(CacheStatus cacheStatus) {
            this.cacheStatus = cacheStatus;
            return this;
        }

        public VastMediaModel build() {
            return new VastMediaModel(mediaUrl, cacheStatus);
        }
    }
}
