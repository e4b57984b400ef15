/*
 * Stand-in for Google Mobile Ads (which can't be had here): an ad request. It carries nothing the
 * stand-in needs; the targeting and test-device values given to the builder are only logged.
 */
package com.google.android.gms.ads;

import android.location.Location;
import android.util.Log;

import java.util.Date;

public class AdRequest {
    /** Reported when the ad unit id (or the banner size) is missing. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public Builder() {
        }

        public Builder addTestDevice(String deviceId) {
            Log.i(Placeholders.TAG, "test device " + deviceId);
            return this;
        }

        public Builder setLocation(Location location) {
            Log.i(Placeholders.TAG, "location " + location);
            return this;
        }

        public Builder setBirthday(Date birthday) {
            Log.i(Placeholders.TAG, "birthday " + birthday);
            return this;
        }

        public Builder setGender(int gender) {
            Log.i(Placeholders.TAG, "gender " + gender);
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
