/*
 * Maps the device's location setting to one of three levels (high, sensorsOnly or batterySaving),
 * or to null when none applies. A reader chosen once by API level does the work. From API 19 it
 * reads the LOCATION_MODE setting, and before that it infers the level from the list of allowed
 * providers.
 */
package com.belbelix.sdk.device;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

public final class LocationAccuracyCompat {

    /**
     * These three constants are the only non-null values that getAccuracy() can return.
     */
    @VisibleForTesting
    public static final String HIGH = "high";

    @VisibleForTesting
    public static final String SENSORS_ONLY = "sensorsOnly";

    @VisibleForTesting
    public static final String BATTERY_SAVING = "batterySaving";

    private LocationAccuracyCompat() {}

    @Nullable
    public static String getAccuracy(@NonNull final Context context) {
        return impl.readAccuracy(context);
    }

    private interface LocationAccuracyProvider {
        @Nullable
        String readAccuracy(@NonNull final Context context);
    }

    /**
     * KITKAT (API 19) and above use the location-mode reader, and older releases use the
     * provider-list reader.
     */
    @NonNull
    private static final LocationAccuracyProvider impl
            = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
            ? new LocationAccuracyReader()
            : new LegacyLocationAccuracyReader();


    @RequiresApi(19)
    private static final class LocationAccuracyReader implements LocationAccuracyProvider {

        @Nullable
        @Override
        public String readAccuracy(@NonNull final Context context) {
            try {
                // getInt without a default throws SettingNotFoundException when the setting is
                // absent; that exception is caught below and the result is null.
                int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                // Any other mode value, such as location turned off, falls through the switch and
                // returns null.
                switch (locationMode) {
                    case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                        return HIGH;
                    case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
                        return SENSORS_ONLY;
                    case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
                        return BATTERY_SAVING;
                }
            } catch (Settings.SettingNotFoundException ignored) {}

            return null;
        }

    }

    private static final class LegacyLocationAccuracyReader implements LocationAccuracyProvider {

        @Nullable
        @Override
        public String readAccuracy(@NonNull final Context context) {
            final String providers = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // An empty or null provider string skips the mapping and gives null. Otherwise
            // providers are matched by substring: "gps,network" gives HIGH, "gps" alone gives
            // SENSORS_ONLY, and "network" alone gives BATTERY_SAVING.
            if (!TextUtils.isEmpty(providers)) { // map the allowed providers to an accuracy level
                // The case with both providers has to be tested first, because either
                // single-provider branch would also match that string and return a lower level.
                if (providers.contains(LocationManager.GPS_PROVIDER) && providers.contains(LocationManager.NETWORK_PROVIDER)) {
                    return HIGH;
                } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                    return SENSORS_ONLY;
                } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                    return BATTERY_SAVING;
                }
            }

            // This null covers a provider list that names neither gps nor network.
            return null;
        }
    }

}
