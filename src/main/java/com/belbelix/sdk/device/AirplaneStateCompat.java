/*
 * Reports whether airplane mode is on. When the class loads, it picks a reader for the settings
 * table that holds this flag on the running API level, and each isEnabled() call is passed to that
 * reader.
 */
package com.belbelix.sdk.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

/**
 * Compatibility class to read device's Airplane state.
 */
public final class AirplaneStateCompat {

    private AirplaneStateCompat() {}

    /**
     * Read device's Airplane state.
     *
     * @param context the Context used to read system's settings.
     *
     * @return true if Airplane mode is enabled
     */
    public static boolean isEnabled(@NonNull final Context context) {
        return impl.readAirplaneState(context);
    }

    private interface AirplaneStateReader {
        boolean readAirplaneState(@NonNull final Context context);
    }

    @RequiresApi(17)
    private static final class AirplaneStateGlobalReader implements AirplaneStateReader {
        @Override
        public boolean readAirplaneState(@NonNull final Context context) {
            // The default of 0 means a missing setting reads as disabled, and any non-zero stored
            // value counts as enabled.
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }
    }

    private static final class AirplaneStateSystemReader implements AirplaneStateReader {
        @Override
        public boolean readAirplaneState(@NonNull final Context context) {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        }
    }

    /**
     * API 17 (JELLY_BEAN_MR1) and above read Settings.Global, while older releases read
     * Settings.System. Because the choice is made here, the API 17 reader is only created on
     * devices that support it.
     */
    @NonNull
    private static final AirplaneStateReader impl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
        ? new AirplaneStateGlobalReader()
        : new AirplaneStateSystemReader();

}
