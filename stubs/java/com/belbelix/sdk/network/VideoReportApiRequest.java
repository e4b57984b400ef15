/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: reports a finished ad
 * video to the SDK's server; the stand-in only logs it.
 */
package com.belbelix.sdk.network;

import android.content.Context;

import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;

import java.util.List;

public class VideoReportApiRequest {
    private String adUnitId;
    private String adNetworkId;

    public VideoReportApiRequest withAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    public VideoReportApiRequest withAvailableAdapters(List<String> availableAdapters) {
        return this;
    }

    public VideoReportApiRequest withBannerType(AdType adType) {
        return this;
    }

    public VideoReportApiRequest withAdNetworkId(String adNetworkId) {
        this.adNetworkId = adNetworkId;
        return this;
    }

    public VideoReportApiRequest withMediationToken(String mediationToken) {
        return this;
    }

    public void post(Context context) {
        Logger.info("Video completed: " + adUnitId + " from " + adNetworkId);
    }
}
