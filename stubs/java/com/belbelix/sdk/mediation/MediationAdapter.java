/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: one ad network's
 * adapter: its lifecycle.
 */
package com.belbelix.sdk.mediation;

public interface MediationAdapter {
    void onActivityPaused();

    void onActivityResumed();

    void onActivityDestroyed();

    void loadAd();

    void interruptLoadAd();

    void invalidateAd();
}
