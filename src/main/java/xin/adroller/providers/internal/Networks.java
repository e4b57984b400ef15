/*
 * Maps each supported ad network to the name that configured Network entries and API keys are
 * matched against.
 */
package xin.adroller.providers.internal;

public enum Networks
{
	Admob ("admob"),
	AdmobNativeAsBanner ("admobnativebanner"),
	StartApp ("startapp"),
	Mobfox ("mobfox"),
	Leadbolt ("leadbolt"),
	Belbelix ("belbelix");

	String networkName;

	Networks(String networkName)
	{
		this.networkName = networkName;
	}

	public String getNetworkName()
	{
		return networkName;
	}
}
