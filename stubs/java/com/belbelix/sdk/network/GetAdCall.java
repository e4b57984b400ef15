/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: an ad request to the
 * SDK's own ad server (which the stand-in does not have): it only keeps its parameters.
 */
package com.belbelix.sdk.network;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.network.http.HttpClient;

import java.util.List;

public class GetAdCall {
    final String adUnitId;

    public GetAdCall(String adUnitId, List<String> availableAdapters, AdType adType, BannerSize bannerSize,
                     String mediationToken, String requestData, AdUnitStorage storage, HttpClient client) {
        this.adUnitId = adUnitId;
    }
}
