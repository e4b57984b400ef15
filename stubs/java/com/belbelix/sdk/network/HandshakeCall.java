/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: the session handshake
 * with the SDK's server (which the stand-in does not have): it only keeps its parameters.
 */
package com.belbelix.sdk.network;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.network.http.HttpClient;

import java.util.List;

public class HandshakeCall {
    final String adUnitId;
    final AdType adType;

    public HandshakeCall(String adUnitId, List<String> availableAdapters, AdType adType, AdUnitStorage storage, HttpClient client) {
        this.adUnitId = adUnitId;
        this.adType = adType;
    }
}
