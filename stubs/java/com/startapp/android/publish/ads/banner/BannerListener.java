/*
 * Stand-in for the StartApp SDK's banner listener, which can't be had here. Banner calls exactly
 * one of onReceiveAd / onFailedToReceiveAd per instance (posted to the main looper), and onClick
 * when the placeholder is clicked.
 */
package com.startapp.android.publish.ads.banner;

import android.view.View;

public interface BannerListener {
    void onReceiveAd(View banner);

    void onFailedToReceiveAd(View banner);

    void onClick(View banner);
}
