/*
 * Maps each ad format to the string that an ad unit's configured ad_size is compared with.
 */
package xin.adroller.providers.internal;

public enum AdSizes
{
	Banner ("banner"),
	Interstitial ("interstitial"),
	Native ("native"),
	RewardedVideo ("video");

	String adSize;

	AdSizes(String adSize)
	{
		this.adSize = adSize;
	}

	public String getAdSize()
	{
		return adSize;
	}
}
