/*
 * Stand-in for the MobFox SDK's banner listener, which can't be had here. Banner.load ends in
 * exactly one of onBannerLoaded / onBannerError (non-null Exception) / onNoFill, posted to the main
 * looper; onBannerClicked follows a click on the placeholder.
 */
package com.mobfox.sdk.bannerads;

import android.view.View;

public interface BannerListener {
    void onBannerLoaded(View banner);

    void onBannerError(View banner, Exception e);

    void onBannerClicked(View banner);

    void onBannerFinished();

    void onBannerClosed(View banner);

    void onNoFill(View banner);
}
