/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: device facts sent with
 * ad requests. The stand-in sends no location.
 */
package com.belbelix.sdk.device;

import android.content.Context;
import android.location.Location;
import android.support.annotation.Nullable;

public final class DeviceUtils {

    @Nullable
    public static Location getLocation(Context context) {
        return null;
    }
}
