/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: a store of ads by id;
 * removing one calls onRemove.
 */
package com.belbelix.sdk.base;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AdSource {
    private final Map<String, Ad> ads = new LinkedHashMap<>();

    protected synchronized Ad put(Ad ad) {
        return ads.put(ad.getId(), ad);
    }

    protected synchronized Ad remove(String id) {
        Ad removed = ads.remove(id);
        if (removed != null) onRemove(removed);
        return removed;
    }

    protected synchronized boolean contains(String id) {
        return ads.containsKey(id);
    }

    protected void onRemove(Ad ad) {
    }

    public synchronized void clear() {
        for (String id : ads.keySet().toArray(new String[0])) remove(id);
    }
}
