/*
 * Reports whether developer options are enabled. At class load it picks one of three readers by
 * API level and forwards each call to it. The readers differ only in which settings table they
 * query, and below API 16 the answer is a constant false.
 */
package com.belbelix.sdk.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

/**
 * Compatibility class to read device's Developer Options state.
 */
public final class DeveloperOptionsCompat {

    private DeveloperOptionsCompat() {}

    /**
     * Read device's Developer Options state.
     *
     * @param context the Context used to read system's settings.
     *
     * @return true if Developer options are enabled
     */
    public static boolean isDeveloperOptionsEnabled(@NonNull final Context context) {
        return impl.readEnabled(context);
    }

    private interface DeveloperOptionsReader {
        boolean readEnabled(@NonNull final Context context);
    }

    @RequiresApi(17)
    private static final class ModernDeveloperOptionsReader implements DeveloperOptionsReader {
        @Override
        public boolean readEnabled(@NonNull final Context context) {
            // The default of 0 makes a missing setting read as disabled.
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
        }
    }

    @RequiresApi(16)
    private static final class LegacyDeveloperOptionsReader implements DeveloperOptionsReader {
        @Override
        public boolean readEnabled(@NonNull Context context) {
            // On API 16 the flag is read from Settings.Secure instead, again with 0 as the
            // default.
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
        }
    }

    /**
     * This reader is used below API 16. It reads no setting and always returns false, whatever the
     * device state.
     */
    private static final class DisabledDeveloperOptionsReader implements DeveloperOptionsReader {
        @Override
        public boolean readEnabled(@NonNull Context context) {
            return false;
        }
    }

    /**
     * The nested conditional picks the Global reader for SDK 17 or higher, the Secure reader for
     * exactly 16 (JELLY_BEAN), and the disabled reader for anything else. For example, SDK 15
     * always yields false.
     */
    @NonNull
    private static final DeveloperOptionsReader impl
            = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
            ? new ModernDeveloperOptionsReader()
            : Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN
            ? new LegacyDeveloperOptionsReader()
            : new DisabledDeveloperOptionsReader();
}
