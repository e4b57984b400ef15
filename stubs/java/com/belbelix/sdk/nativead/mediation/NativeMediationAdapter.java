/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: one network's native ad
 * adapter.
 */
package com.belbelix.sdk.nativead.mediation;

import com.belbelix.sdk.mediation.ImpressionOptions;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.VisibilityChecker;
import com.belbelix.sdk.nativead.NativeAdView;

public interface NativeMediationAdapter extends MediationAdapter {
    void renderAdView(NativeAdView adView, VisibilityChecker checker, ImpressionOptions options);

    int getUniqueId();

    void onClose();

    void clear();
}
