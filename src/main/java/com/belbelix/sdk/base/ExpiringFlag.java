/*
 * Represents a flag that is valid either permanently or until a deadline fixed when the flag is
 * built. The builder takes an optional "minutes" value from JSON or explicit setter values.
 * build() turns a missing duration into zero and a missing permanence into false.
 */
package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.json.JSONObject;

public final class ExpiringFlag {

    private final long durationMillis;
    private final boolean permanent;

    private final long expiresAtMillis;

    private ExpiringFlag(final long durationMillis, final boolean permanent) {
        this.durationMillis = durationMillis;
        this.permanent = permanent;

        // The deadline is computed once from the clock at construction, so the countdown starts
        // when build() runs. A zero duration gives a deadline of 0, which isValid() treats as
        // already past unless the flag is permanent.
        expiresAtMillis = durationMillis != 0
            ? System.currentTimeMillis() + durationMillis
            : 0;
    }

    boolean isValid() {
        return permanent || expiresAtMillis > System.currentTimeMillis();
    }

    public static class ExpiringFlagBuilder {

        @Nullable
        private Long durationMillis;

        @Nullable
        private Boolean permanent;

        public ExpiringFlagBuilder(@NonNull final JSONObject jsonObject) {
            // The JSON constructor starts out permanent and becomes timed only when "minutes" is
            // present; for example, minutes 5 gives 5 * 60 * 1000 = 300000 ms. The no-arg
            // constructor leaves both fields null, so build() produces a non-permanent flag with
            // zero duration, which is never valid.
            permanent = true;

            if (jsonObject.optInt("minutes", -1) != -1) {
                durationMillis = jsonObject.optInt("minutes") * 60L * 1000;
                permanent = false;
            }
        }

        public ExpiringFlagBuilder() {}

        @NonNull
        public ExpiringFlagBuilder setDurationMillis(@Nullable Long durationMillis) {
            this.durationMillis = durationMillis;
            return this;
        }

        @NonNull
        public ExpiringFlagBuilder setPermanent(@Nullable Boolean permanent) {
            this.permanent = permanent;
            return this;
        }

        @NonNull
        public ExpiringFlag build() {
            if (durationMillis == null) {
                durationMillis = 0L;
            }

            if (permanent == null) {
                permanent = false;
            }

            return new ExpiringFlag(
                    durationMillis,
                    permanent
            );
        }
    }
}
