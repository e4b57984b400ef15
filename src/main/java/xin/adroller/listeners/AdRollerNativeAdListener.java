/*
 * No-op base callbacks for native ad loading, reporting a running count and the network.
 */
package xin.adroller.listeners;

public abstract class AdRollerNativeAdListener {
    public void onAdLoaded(int currentCount, boolean isInternalAd, String adUnitNetwork) {}
    public void onAdFailedToLoad(int currentCount, String adUnitNetwork) {}
}
