/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: one network's
 * interstitial adapter.
 */
package com.belbelix.sdk.interstitial.mediation;

import com.belbelix.sdk.mediation.MediationAdapter;

public interface InterstitialMediationAdapter extends MediationAdapter {
    void showAd();
}
