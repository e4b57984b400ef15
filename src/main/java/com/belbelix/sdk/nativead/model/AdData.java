/*
 * Pairs a core NativeAdData.AdData with optional VAST data, meaning raw XML plus a parsed
 * VastModel, as an immutable value that is built and edited through nested builders. AdDataBuilder
 * starts empty, from an existing AdData, or from a core record. The VAST part is changed through
 * editVastTag. At build time, the core record's VAST XML replaces any XML set on the VAST builder.
 * VastTagDataBuilder returns null when there is neither a model nor non-empty XML, which leaves
 * AdData.vastTag null.
 */
package com.belbelix.sdk.nativead.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.belbelix.sdk.nativeassets.model.VastTag;
import com.belbelix.sdk.vast.domain.VastMediaModel;
import com.belbelix.sdk.vast.domain.VastModel;

/**
 * It stores the ad data required to be rendered.
 */
public class AdData {

    @NonNull public final NativeAdData.AdData coreAdData;

    @Nullable public final VastTagData vastTag;

    private AdData(@NonNull NativeAdData.AdData coreAdData, @Nullable VastTagData vastTag) {
        this.coreAdData = coreAdData;
        this.vastTag = vastTag;
    }

    @Nullable
    public VastMediaModel getMediaModel() {
        // Goes through getVastModel, so it returns null when there is no VAST tag or the tag has
        // no model.
        VastModel vastModel = getVastModel();

        return vastModel != null ? vastModel.mediaModel : null;
    }

    @Deprecated
    @Nullable
    public VastModel getVastModel() {
        return vastTag != null ? vastTag.vastModel : null;
    }

    @NonNull
    public AdData.AdDataBuilder newBuilder() {
        return new AdData.AdDataBuilder(this);
    }

    public static class AdDataBuilder {

        @NonNull
        private final NativeAdData.AdData.Builder coreBuilder;

        @NonNull
        private VastTagData.VastTagDataBuilder vastTagBuilder;

        public AdDataBuilder() {
            coreBuilder = new NativeAdData.AdData.Builder();
            vastTagBuilder = new VastTagData.VastTagDataBuilder();
        }

        /**
         * Starts from the existing data; when that data has no VAST tag, an empty VAST builder is
         * used instead.
         */
        public AdDataBuilder(@NonNull AdData adData) {
            coreBuilder = adData.coreAdData.newBuilder();
            vastTagBuilder = adData.vastTag == null ? new VastTagData.VastTagDataBuilder() : adData.vastTag.toBuilder();
        }

        public AdDataBuilder(@NonNull NativeAdData.AdData coreAdData) {
            coreBuilder = coreAdData.newBuilder();
            vastTagBuilder = new VastTagData.VastTagDataBuilder();
        }

        @NonNull
        public AdData.AdDataBuilder editVastTag(@NonNull NativeAdData.Setter<VastTagData.VastTagDataBuilder, VastTagData.VastTagDataBuilder> setter) {
            // The setter receives the current VAST builder, and its return value replaces it.
            vastTagBuilder = setter.set(vastTagBuilder);
            return this;
        }

        @NonNull
        public AdData build() {
            NativeAdData.AdData coreAdData = coreBuilder.build();

            // The core record's XML wins: if editVastTag set xml "a" and the core tag holds "b",
            // the result holds "b". With no core tag, the builder's own XML is kept.
            if (coreAdData.vastTag != null) {
                vastTagBuilder.setXml(coreAdData.vastTag.xml);
            }

            return new AdData(coreAdData, vastTagBuilder.build());
        }
    }

    public static class VastTagData implements VastTag {

        @Nullable public final String xml;

        @Nullable public final VastModel vastModel;

        private VastTagData(@Nullable String xml, @Nullable VastModel vastModel) {
            this.xml = xml;
            this.vastModel = vastModel;
        }

        @NonNull
        public VastTagDataBuilder toBuilder() {
            return new VastTagDataBuilder(this);
        }

        @Nullable
        @Override
        public String getXml() {
            return xml;
        }

        public static class VastTagDataBuilder {

            @Nullable
            private String xml;

            @Nullable
            private VastModel.Builder vastModelBuilder;

            public VastTagDataBuilder() {
            }

            public VastTagDataBuilder(@NonNull VastTagData vastTagData) {
                this.xml = vastTagData.xml;
                this.vastModelBuilder = vastTagData.vastModel == null ? null : vastTagData.vastModel.newBuilder();
            }

            @NonNull
            public VastTagDataBuilder setXml(@Nullable String xml) {
                this.xml = xml;
                return this;
            }

            @NonNull
            public VastTagDataBuilder setVastModel(@Nullable VastModel vastModel) {
                // Passing null clears any model set earlier.
                this.vastModelBuilder = vastModel == null ? null : vastModel.newBuilder();
                return this;
            }

            @NonNull
            public VastTagDataBuilder editVastModel(@NonNull VastModel.Setter<VastModel.Builder, VastModel.Builder> setter) {
                // Creates an empty model builder on demand, so the setter never receives null.
                if (vastModelBuilder == null) {
                    vastModelBuilder = new VastModel.Builder();
                }

                vastModelBuilder = setter.set(vastModelBuilder);
                return this;
            }

            @Nullable
            public VastTagData build() {
                // TextUtils.isEmpty treats null and "" alike. XML "" with no model builds null,
                // but XML "" with a model builds a VastTagData whose xml is "".
                if (vastModelBuilder == null && TextUtils.isEmpty(xml)) {
                    return null;
                }

                return new VastTagData(xml, vastModelBuilder == null ? null : vastModelBuilder.build());
            }
        }
    }
}
