/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: the cache of ad video
 * files. The stand-in caches none, so nothing is ever found in it.
 */
package com.belbelix.sdk.nativead.utils;

import android.content.Context;

public class MediaStorage {

    public MediaStorage(Context context, long ttlMillis) {
    }

    public String getCacheUrl(String mediaUrl) {
        return null;
    }
}
