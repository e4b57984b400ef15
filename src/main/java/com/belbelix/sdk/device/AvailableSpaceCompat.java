package com.belbelix.sdk.device;

import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

/**
 * Compatibility class to read free bytes on a file system. The context argument is not used by
 * either reader.
 */
public final class AvailableSpaceCompat {

    private AvailableSpaceCompat() {
    }

    /**
     * Read device's available space in bytes
     * @param context the Context of the caller
     * @param path the path of the file system to inspect
     * @return available space in bytes
     */
    public static long getBytes(@NonNull final Context context, @NonNull String path) {
        return impl.readAvailableBytes(context, path);
    }

    /**
     * The reader is chosen once, at class load. getAvailableBytes() exists only from API 18.
     */
    @NonNull
    private static final AvailableSpaceReader impl = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
    ? new AvailableSpaceModernReader()
    : new AvailableSpaceLegacyReader();

    @RequiresApi(18)// Call available only on API 18 +
    private static final class AvailableSpaceModernReader implements AvailableSpaceReader {
        @Override
        public long readAvailableBytes(@NonNull Context context, @NonNull String path) {
            StatFs stat = new StatFs(path);
            return stat.getAvailableBytes();
        }
    }

    private static final class AvailableSpaceLegacyReader implements AvailableSpaceReader {
        @Override
        public long readAvailableBytes(@NonNull Context context,@NonNull String path) {
            StatFs stat = new StatFs(path);
            // Casting to long before multiplying avoids int overflow. For example, 1000000 blocks
            // of 4096 bytes is 4096000000, which is beyond int range.
            return (long) stat.getAvailableBlocks() * stat.getBlockSize();
        }
    }

    private interface AvailableSpaceReader {
        long readAvailableBytes(@NonNull final Context context, @NonNull final String path);
    }

}
