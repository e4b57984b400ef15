/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: the data of a native ad
 * (title, text, call to action, icon, image, star rating), built step by step through Setters.
 */
package com.belbelix.sdk.nativeassets.model;

import android.graphics.drawable.Drawable;

public class NativeAdData {
    public interface Setter<IN, OUT> {
        OUT set(IN value);
    }

    public static class AdData {
        public final Image icon;
        public final Image image;
        public final String title;
        public final String text;
        public final String callToAction;
        public final Rating starRating;
        /** The VAST document of a video ad; the stand-in makes none. */
        public final VastXml vastTag = null;

        private AdData(Builder builder) {
            icon = builder.icon.build();
            image = builder.image.build();
            title = builder.title;
            text = builder.text;
            callToAction = builder.callToAction;
            starRating = builder.starRating.build();
        }

        public Builder newBuilder() {
            Builder builder = new Builder();
            builder.icon = icon.newBuilder();
            builder.image = image.newBuilder();
            builder.title = title;
            builder.text = text;
            builder.callToAction = callToAction;
            builder.starRating.value = starRating.value;
            return builder;
        }

        public static class VastXml {
            public final String xml;

            VastXml(String xml) {
                this.xml = xml;
            }
        }

        public static class Image {
            public final String url;
            public final Drawable drawable;

            private Image(String url, Drawable drawable) {
                this.url = url;
                this.drawable = drawable;
            }

            Builder newBuilder() {
                return new Builder().setUrl(url).setDrawable(drawable);
            }

            public static class Builder {
                private String url;
                private Drawable drawable;

                public Builder setUrl(String url) {
                    this.url = url;
                    return this;
                }

                public Builder setDrawable(Drawable drawable) {
                    this.drawable = drawable;
                    return this;
                }

                Image build() {
                    return new Image(url, drawable);
                }
            }
        }

        public static class Rating {
            public final Double value;

            private Rating(Double value) {
                this.value = value;
            }

            public static class Builder {
                private Double value;

                public Builder setValue(Double value) {
                    this.value = value;
                    return this;
                }

                Rating build() {
                    return new Rating(value);
                }
            }
        }

        public static class Builder {
            private Image.Builder icon = new Image.Builder();
            private Image.Builder image = new Image.Builder();
            private String title;
            private String text;
            private String callToAction;
            private Rating.Builder starRating = new Rating.Builder();

            public Builder setIcon(Setter<Image.Builder, Image.Builder> setter) {
                icon = setter.set(icon);
                return this;
            }

            public Builder setImage(Setter<Image.Builder, Image.Builder> setter) {
                image = setter.set(image);
                return this;
            }

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setText(String text) {
                this.text = text;
                return this;
            }

            public Builder setCallToAction(String callToAction) {
                this.callToAction = callToAction;
                return this;
            }

            public Builder setStarRating(Setter<Rating.Builder, Rating.Builder> setter) {
                starRating = setter.set(starRating);
                return this;
            }

            public AdData build() {
                return new AdData(this);
            }
        }
    }
}
