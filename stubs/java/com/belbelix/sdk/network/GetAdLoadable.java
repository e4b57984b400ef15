/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: loads a GetAdCall.
 * Without the SDK's ad server every load ends in a ServerException.
 */
package com.belbelix.sdk.network;

import android.content.Context;

public class GetAdLoadable implements Loader.Loadable {
    private final GetAdCall call;
    private volatile boolean canceled;

    public GetAdLoadable(Context context, GetAdCall call) {
        this.call = call;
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
        throw new ServerException("No ad server for " + call.adUnitId);
    }
}
