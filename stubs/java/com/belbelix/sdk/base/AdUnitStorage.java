/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: the state kept per ad
 * unit and format. The real SDK fills it from its server; the stand-in's fixed local answer is an
 * in-feed cache of 1 to 3 ads kept an hour, with ads from list position 3 and then every 10th.
 */
package com.belbelix.sdk.base;

import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.json2view.DynamicLayoutTemplate;
import com.belbelix.sdk.mediation.ImpressionOptions;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AdUnitStorage {
    private static final String LOCAL_CACHE_CONFIG = "{\"capacity\": {\"min\": 1, \"max\": 3}, \"ttl\": 3600}";
    private static final Map<String, AdUnitStorage> storages = new HashMap<>();

    private final ImpressionOptions impressionOptions = new ImpressionOptions();
    private DynamicLayoutTemplate dynamicLayoutTemplate;

    public static synchronized AdUnitStorage getInstance(String adUnitId, AdType adType) {
        String key = adType + ":" + adUnitId;
        AdUnitStorage storage = storages.get(key);
        if (storage == null) {
            storage = new AdUnitStorage();
            storages.put(key, storage);
        }
        return storage;
    }

    public DynamicLayoutTemplate getDynamicLayoutTemplate() {
        return dynamicLayoutTemplate;
    }

    public void setDynamicLayoutTemplate(DynamicLayoutTemplate dynamicLayoutTemplate) {
        this.dynamicLayoutTemplate = dynamicLayoutTemplate;
    }

    public ImpressionOptions getImpressionOptions() {
        return impressionOptions;
    }

    public InFeedAdPoolSettings getInFeedAdPoolSettings() {
        try {
            return new InFeedAdPoolSettings(
                    new AdUnitCacheConfig.AdUnitCacheConfigBuilder(new JSONObject(LOCAL_CACHE_CONFIG)).build(), 3, 10);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
