/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: what an ad network
 * adapter is asked with: user, size, location and the network's own settings.
 */
package com.belbelix.sdk.mediation;

import android.location.Location;

import com.belbelix.sdk.user.UserData;

import java.util.Map;

public class AdRequestData {
    public final UserData userProfile;
    public final BannerSize bannerSize;
    public final Location location;
    public final Map<String, String> serverParameters;

    private AdRequestData(Builder builder) {
        userProfile = builder.userProfile != null ? builder.userProfile : new UserData();
        bannerSize = builder.bannerSize;
        location = builder.location;
        serverParameters = builder.serverParameters;
    }

    public static class Builder {
        private UserData userProfile;
        private BannerSize bannerSize;
        private Location location;
        private Map<String, String> serverParameters;

        public Builder setUserProfile(UserData userProfile) {
            this.userProfile = userProfile;
            return this;
        }

        public Builder setBannerSize(BannerSize bannerSize) {
            this.bannerSize = bannerSize;
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder setServerParameters(Map<String, String> serverParameters) {
            this.serverParameters = serverParameters;
            return this;
        }

        public AdRequestData build() {
            return new AdRequestData(this);
        }
    }
}
