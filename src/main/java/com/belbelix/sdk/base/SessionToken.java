/*
 * Wraps a session key from a server response together with a deadline computed from its TTL in
 * minutes at build time. The builder requires both "key" and "ttl" and turns any JSON error into
 * ResponseParsingException. Callers then check isValid() or isExpired(), and clear() drops the key
 * so that both checks report the token as unusable.
 */
package com.belbelix.sdk.base;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.network.parsers.ResponseParsingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to store given session token and token runtime validity metrics.
 */
public final class SessionToken {

    @Nullable
    private String key;
    private final int ttlMinutes;

    private final long expiresAtMillis;

    private SessionToken(@Nullable final String key, final int ttlMinutes) {
        this.key = key;
        this.ttlMinutes = ttlMinutes;

        // The deadline is creation time plus minutes converted to milliseconds with long
        // arithmetic; for example, ttl 15 gives now + 900000.
        expiresAtMillis = System.currentTimeMillis() + ttlMinutes * 60L * 1000;
    }

    /**
     * Returns `true` if token is empty or has expired
     */
    boolean isExpired() {
        // Both checks use strict comparisons. isExpired() is true only once the clock is past the
        // deadline, while isValid() requires the clock to still be before it.
        return TextUtils.isEmpty(key) || expiresAtMillis < System.currentTimeMillis();
    }

    /**
     * Returns `true` if token hasn't been expired
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(key) && expiresAtMillis > System.currentTimeMillis();
    }

    @Nullable
    public String getKey() {
        return key;
    }

    void clear() {
        key = null;
    }

    public static class SessionTokenBuilder {

        @Nullable private final String key;
        @Nullable private Integer ttl;

        public SessionTokenBuilder(@NonNull JSONObject jsonObject) throws ResponseParsingException {
            try {
                key = jsonObject.getString("key");
                ttl = jsonObject.getInt("ttl");
            } catch (JSONException e) {
                throw new ResponseParsingException("Couldn't parse response: [" + jsonObject + "]", e);
            }
        }

        @NonNull
        public SessionToken build() {
            // getInt either sets ttl or throws, so this null fallback is reached only if ttl was
            // never assigned. It maps to zero minutes, which gives a token that expires at
            // creation.
            if (ttl == null) {
                ttl = 0;
            }

            return new SessionToken(
                    key,
                    ttl
            );
        }
    }
}
