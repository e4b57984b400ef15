/*
 * Like AdRollerNativeAdListener but also passes the loaded View; both methods default to no-op.
 */
package xin.adroller.listeners;

import android.view.View;

public abstract class AdRollerNativeAdListenerInternal {
    public void onAdLoaded(View view, int currentCount, String adUnitNetwork, boolean internal) {}
    public void onAdFailedToLoad(int currentCount, String adUnitNetwork) {}
}
