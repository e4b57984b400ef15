/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: loads an ad unit's
 * layout template. Without the SDK's server every load ends in a ServerException.
 */
package com.belbelix.sdk.network;

import android.content.Context;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.json2view.DynamicLayoutTemplate;
import com.belbelix.sdk.network.http.HttpClient;

public class DynamicLayoutTemplateLoadable implements Loader.Loadable {
    private final String adUnitId;
    private volatile boolean canceled;

    public DynamicLayoutTemplateLoadable(Context context, String adUnitId, AdUnitStorage storage,
                                         HandshakeCall handshakeCall, HttpClient client) {
        this.adUnitId = adUnitId;
    }

    public DynamicLayoutTemplate getResult() {
        return null;
    }

    @Override
    public void cancelLoad() {
        canceled = true;
    }

    @Override
    public boolean isLoadCanceled() {
        return canceled;
    }

    @Override
    public void load() throws ServerException {
        throw new ServerException("No template server for " + adUnitId);
    }
}
