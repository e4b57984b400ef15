package com.belbelix.sdk.device;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

/**
 * Compatibility class to read device's lock screen state.
 */
public final class LockScreenStateCompat {

    private LockScreenStateCompat() {}

    /**
     * Read device's lock screen state.
     *
     * @param context the Context used to check the state of the device.
     *
     * @return true if the lock screen is enabled, or null if the state could not be read
     */
    @Nullable
    public static Boolean isEnabled(@NonNull final Context context) {
        return impl.readSecureState(context);
    }

    private interface LockScreenStateReader {
        @Nullable
        Boolean readSecureState(@NonNull final Context context);
    }

    /**
     * The reader is chosen once, at class load. API 23+ asks KeyguardManager whether a PIN,
     * pattern or password secures the device. Older releases only read the pattern-lock setting.
     */
    @NonNull
    private static final LockScreenStateReader impl
            = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            ? new Api23LockScreenStateReader()
            : new LegacyLockScreenStateReader();

    @RequiresApi(23)
    private static final class Api23LockScreenStateReader implements LockScreenStateReader {
        @Nullable
        @Override
        public Boolean readSecureState(@NonNull final Context context) {
            final KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

            // The result is autoboxed, so this reader never returns null.
            return keyguardManager.isDeviceSecure();
        }
    }

    private static final class LegacyLockScreenStateReader implements LockScreenStateReader {
        @Nullable
        @Override
        @SuppressWarnings("deprecation")
        public Boolean readSecureState(@NonNull final Context context) {
            try {
                // Only a value of exactly 1 counts as enabled. A missing setting yields null,
                // meaning unknown rather than disabled.
                return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCK_PATTERN_ENABLED) == 1;
            } catch (Settings.SettingNotFoundException ignored) {
                return null;
            }
        }
    }
}
