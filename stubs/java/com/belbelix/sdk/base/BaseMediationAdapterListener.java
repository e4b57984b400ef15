/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: routes one waterfall
 * step's adapter events into its ad, ignoring events of steps the ad has left.
 */
package com.belbelix.sdk.base;

import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.MediationAdapter;

public abstract class BaseMediationAdapterListener<A extends MediationAdapter, T extends BaseAd> {
    protected final T ad;
    protected final MediationCommand mediationCommand;

    protected BaseMediationAdapterListener(T ad, MediationCommand mediationCommand) {
        this.ad = ad;
        this.mediationCommand = mediationCommand;
    }

    protected boolean isUnknownMediationCommand(MediationCommand command) {
        return ad.isUnknownMediationCommand(command);
    }

    public void onStartLoad() {
    }

    public void onFailedToLoad(AdapterStatus status) {
        if (!isUnknownMediationCommand(mediationCommand)) ad.onAdapterFailed(status);
    }

    public void onBannerLoaded() {
        onBannerLoaded(mediationCommand);
    }

    protected void onBannerLoaded(MediationCommand mediationCommand) {
        if (!isUnknownMediationCommand(mediationCommand)) ad.onAdapterLoaded();
    }

    public void onBannerShow() {
        if (!isUnknownMediationCommand(mediationCommand)) ad.notifyOnAdOpened();
    }

    public void onBannerClicked() {
        if (!isUnknownMediationCommand(mediationCommand)) ad.notifyOnAdClicked();
    }

    public void onBannerClose() {
        if (!isUnknownMediationCommand(mediationCommand)) ad.notifyOnAdClosed();
    }
}
