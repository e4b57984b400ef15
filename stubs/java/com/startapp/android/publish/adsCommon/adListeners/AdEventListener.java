/*
 * Stand-in for the StartApp SDK's interstitial load listener, which can't be had here. StartAppAd
 * calls exactly one of the two methods per loadAd, always posted to the main looper.
 */
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

public interface AdEventListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
