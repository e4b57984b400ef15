/*
 * Ad callback base keyed by ad code; every method is a no-op, so subclasses override only what
 * they need.
 */
package xin.adroller.listeners;

public abstract class AdRollerListener {
    public void onAdLoaded(String adCode) {}
    public void onAdFailedToLoad(String adCode) {}
    public void onAdClosed(String adCode) {}
    public void onAdClicked(String adCode) {}
    public void onAdRewarded(String adCode) {}
}
