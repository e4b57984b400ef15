/*
 * Turns an ad unit's JSON cache settings into a config object. The builder reads an optional
 * "capacity" object, which it hands to Capacity.CapacityBuilder, and an optional "ttl" given in
 * seconds. build() then discards negative TTLs and builds the nested capacity when one was given.
 */
package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import org.json.JSONObject;

/**
 * Stores cache configuration applicable for given adUnit.
 */
public class AdUnitCacheConfig {

    @Nullable
    @VisibleForTesting
    final Capacity capacity;

    @Nullable
    @VisibleForTesting
    public final Long adUnitTtlMillis;

    protected AdUnitCacheConfig(@Nullable final Capacity capacity, @Nullable final Long adUnitTtlMillis) {
        this.capacity = capacity;
        this.adUnitTtlMillis = adUnitTtlMillis;
    }

    public static class AdUnitCacheConfigBuilder {

        @Nullable
        protected Capacity.CapacityBuilder capacity;

        @Nullable
        protected Long ttlMillis;

        public AdUnitCacheConfigBuilder() {
        }

        public AdUnitCacheConfigBuilder(@NonNull final JSONObject jsonObject) {
            if (jsonObject.optJSONObject("capacity") != null) {
                capacity = new Capacity.CapacityBuilder(jsonObject.optJSONObject("capacity"));
            }

            // optInt returns -1 when "ttl" is missing or not numeric, so -1 marks an absent TTL,
            // and a literal ttl of -1 is treated as absent too. The 1000L literal makes the
            // product a long, so ttl 30 becomes 30000 ms without int overflow.
            if (jsonObject.optInt("ttl", -1) != -1) {
                ttlMillis = jsonObject.optInt("ttl") * 1000L;
            }
        }

        @Nullable
        public AdUnitCacheConfig build() {
            // A negative TTL becomes null, meaning no TTL, while zero is kept. For example, ttl -5
            // gives -5000 ms, which is cleared here.
            if ((ttlMillis != null) && (ttlMillis < 0)) {
                ttlMillis = null;
            }
            return new AdUnitCacheConfig(
                    capacity != null ? capacity.build() : null,
                    ttlMillis);
        }
    }
}
