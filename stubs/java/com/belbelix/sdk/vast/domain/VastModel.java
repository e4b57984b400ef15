/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: VAST video ads are not
 * rebuilt: the model of a read VAST ad (its video file), which Processor.prepare never makes.
 */
package com.belbelix.sdk.vast.domain;

public class VastModel {
    public interface Setter<IN, OUT> {
        OUT set(IN value);
    }

    public final VastMediaModel mediaModel;

    private VastModel(VastMediaModel mediaModel) {
        this.mediaModel = mediaModel;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.media = mediaModel == null ? null : mediaModel.newBuilder();
        return builder;
    }

    public static class Builder {
        private VastMediaModel.Builder media;

        public Builder setVastMediaModel(Setter<VastMediaModel.Builder, VastMediaModel.Builder> setter) {
            media = setter.set(media != null ? media : new VastMediaModel.Builder());
            return this;
        }

        public VastModel build() {
            return new VastModel(media == null ? null : media.build());
        }
    }

    public static class Processor {

        public static VastModel prepare(Vast vast, MediaPicker mediaPicker, IconPicker iconPicker, CompanionAdPicker companionAdPicker) {
            return null;
        }
    }
}
