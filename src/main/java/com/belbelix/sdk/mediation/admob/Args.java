/*
 * Holds what is needed to build one AdMob AdRequest: the ad unit id from the server parameters,
 * plus test devices and user targeting supplied locally. Args.Builder combines a
 * ServerArgs.Builder and a LocalArgs.Builder. ServerArgs.build rejects a missing or empty ad unit
 * id with InvalidConfigurationException, so any Args that exists has a non-empty adUnitId.
 * LocalArgs turns the SDK Gender into AdMob's integer codes and keeps an unmodifiable copy of the
 * test devices. buildAdRequest applies each value that is present to a fresh AdRequest.Builder.
 */
package com.belbelix.sdk.mediation.admob;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.belbelix.sdk.mediation.Gender;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationLogger;
import com.google.android.gms.ads.AdRequest;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Args {

    @NonNull
    public final String adUnitId;
    @NonNull
    final Set<String> testDeviceIds;
    @Nullable
    final Location location;
    @Nullable
    final Date birthday;
    /**
     * AdMob gender code: 1 male, 2 female, 0 other; null when no gender was given.
     */
    @Nullable
    final Integer gender;

    Args(@NonNull final ServerArgs serverArgs, @NonNull final LocalArgs localArgs) {
        this.adUnitId = serverArgs.adUnitId;
        // Shared with LocalArgs rather than copied; LocalArgs already made it unmodifiable.
        this.testDeviceIds = localArgs.testDeviceIds;
        this.location = localArgs.location;
        this.birthday = localArgs.birthday;
        this.gender = localArgs.gender;
    }

    @NonNull
    public AdRequest buildAdRequest(@NonNull final MediationLogger logger) {
        // A new request on every call; null targeting values are skipped, and an empty test set
        // adds no devices.
        final AdRequest.Builder builder = new AdRequest.Builder();

        for (final String testId : testDeviceIds) {
            builder.addTestDevice(testId);
        }

        if (location != null) {
            builder.setLocation(location);
            logger.debug("This location setted in AdMob: " + location);
        }

        if (birthday != null) {
            builder.setBirthday(birthday);
            logger.debug("This user birthday setted in AdMob from Birthday field: " + birthday);
        }

        if (gender != null) {
            builder.setGender(gender);
            logger.debug("This user GENDER setted in AdMob: " + gender);
        }

        return builder.build();
    }

    static class ServerArgs {

        @NonNull
        final String adUnitId;

        private ServerArgs(@NonNull final String adUnitId) {
            this.adUnitId = adUnitId;
        }

        static class Builder {

            @Nullable
            private String adUnitId;

            public Builder() {
            }

            Builder(@NonNull final Map<String, String> params) {
                // Reads only the lowercase key "adunitid"; a missing key leaves adUnitId null,
                // which build rejects.
                this.adUnitId = params.get("adunitid");
            }

            @NonNull
            ServerArgs build() throws InvalidConfigurationException {
                // TextUtils.isEmpty covers both null and ""; params without the key give "Illegal
                // parameter value adunitid=[null]".
                if (TextUtils.isEmpty(adUnitId)) {
                    throw new InvalidConfigurationException(
                            String.format("Illegal parameter value %s=[%s]", "adunitid", adUnitId)
                    );
                }

                return new ServerArgs(adUnitId);
            }
        }
    }

    static class LocalArgs {

        @NonNull
        final Set<String> testDeviceIds;
        @Nullable
        final Location location;
        @Nullable
        final Date birthday;
        @Nullable
        final Integer gender;

        private LocalArgs(@NonNull final Set<String> testDeviceIds,
                          @Nullable final Location location,
                          @Nullable final Date birthday,
                          @Nullable final Integer gender) {
            // A read-only copy, so neither LocalArgs, the Args that shares it, nor a reused builder
            // can change it.
            this.testDeviceIds = Collections.unmodifiableSet(new HashSet<>(testDeviceIds));
            this.location = location;
            this.birthday = birthday;
            this.gender = gender;
        }

        @NonNull
        Builder newBuilder() {
            return new Builder(this);
        }

        static class Builder {

            @Nullable
            private Set<String> testDeviceIds;
            @Nullable
            private Location location;
            @Nullable
            private Date birthday;
            @Nullable
            private Integer gender;

            public Builder() {
            }

            public Builder(@NonNull final LocalArgs localArgs) {
                // Only the test device ids carry over; location, birthday and gender start null
                // and must be set again.
                this.testDeviceIds = new HashSet<>(localArgs.testDeviceIds);
            }

            @NonNull
            public Builder setLocation(@Nullable final Location location) {
                this.location = location;
                return this;
            }

            @NonNull
            public Builder setBirthday(@Nullable final Date birthday) {
                this.birthday = birthday;
                return this;
            }

            @NonNull
            public Builder setGender(@Nullable final Gender gender) {
                // A null gender keeps any earlier value instead of clearing it; e.g.
                // setGender(FEMALE) stores 2, and a later setGender(null) leaves that 2.
                if (gender != null) {
                    switch (gender) {
                        case MALE:
                            this.gender = 1;
                            break;
                        case FEMALE:
                            this.gender = 2;
                            break;
                        case OTHER:
                            this.gender = 0;
                            break;
                    }
                }
                return this;
            }

            @NonNull
            public Builder addTestDevice(@NonNull final String deviceId) {
                // The set is created lazily, here or in build().
                if (testDeviceIds == null) {
                    testDeviceIds = new HashSet<>();
                }

                testDeviceIds.add(deviceId);

                return this;
            }

            @NonNull
            LocalArgs build() {
                // Gives the LocalArgs constructor a non-null set even when no device was ever
                // added.
                if (testDeviceIds == null) {
                    testDeviceIds = new HashSet<>();
                }

                return new LocalArgs(testDeviceIds, location, birthday, gender);
            }
        }
    }

    static class Builder {

        @Nullable
        private ServerArgs.Builder serverArgs;
        @Nullable
        private LocalArgs.Builder localArgs;

        @NonNull
        Builder setServerArgs(@Nullable final ServerArgs.Builder serverArgs) {
            this.serverArgs = serverArgs;
            return this;
        }

        @NonNull
        Builder setLocalArgs(@Nullable final LocalArgs.Builder localArgs) {
            this.localArgs = localArgs;
            return this;
        }

        @NonNull
        Args build() throws InvalidConfigurationException {
            // An empty ServerArgs.Builder has a null adUnitId, so its build throws; in practice
            // setServerArgs must be called with valid parameters.
            if (serverArgs == null) {
                serverArgs = new ServerArgs.Builder();
            }
            if (localArgs == null) {
                localArgs = new LocalArgs.Builder();
            }
            // ServerArgs is built first, so a bad ad unit id throws before any local args are
            // built.
            return new Args(serverArgs.build(), localArgs.build());
        }
    }
}
