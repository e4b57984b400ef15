/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: the device id hash
 * AdMob expects for a test device.
 */
package com.belbelix.sdk.device;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

public final class DeviceId {

    /** Upper-case hex MD5 of the device's ANDROID_ID. */
    public static String getHashDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(androidId).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
