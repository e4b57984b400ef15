/*
 * Holds optional minimum and maximum counts for an ad unit's cache. CapacityBuilder parses them
 * from JSON, and build() normalises them so that any bound below 1 is stored as null.
 */
package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

/**
 * Stores capacity configuration within given Ad Unit.
 */
public class Capacity {

    @Nullable
    public final Integer min;

    @Nullable
    public final Integer max;

    protected Capacity(@Nullable final Integer min, @Nullable final Integer max) {
        this.min = min;
        this.max = max;
    }

    public static class CapacityBuilder {

        @Nullable Integer min;
        @Nullable Integer max;

        public CapacityBuilder(@NonNull JSONObject jsonObject) {
            // optInt falls back to -1 when the key is missing or not numeric, so -1 marks an
            // absent bound, and an explicit -1 in the JSON is likewise ignored.
            if (jsonObject.optInt("min", -1) != -1) {
                min = jsonObject.optInt("min");
            }

            if (jsonObject.optInt("max", -1) != -1) {
                max = jsonObject.optInt("max");
            }
        }

        @NonNull
        public Capacity build() {
            // A bound of zero or below is treated as unset. For example, min 0 becomes null while
            // max 5 is kept as 5.
            if (min != null && min < 1) {
                min = null;
            }

            if (max != null && max < 1) {
                max = null;
            }

            return new Capacity(
                    min,
                    max
            );
        }
    }
}
