/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: one network's banner
 * adapter.
 */
package com.belbelix.sdk.banner.mediation;

import com.belbelix.sdk.mediation.MediationAdapter;

public interface BannerMediationAdapter extends MediationAdapter {
    void registerImpression();
}
