package xin.adroller.model;

import com.google.gson.annotations.SerializedName;

/**
 * One ad network's key and switches. Network names are those of providers.internal.Networks.
 */
public class ApiKey {
    @SerializedName("network")
    public String network;

    @SerializedName("api_key")
    public String apiKey;

    @SerializedName("enabled")
    public boolean enabled;

    @SerializedName("enable_splash")
    public boolean enableSplash;

    @SerializedName("enable_return_ad")
    public boolean enableReturnAd;

    @SerializedName("enable_back_pressed_ad")
    public boolean enableBackPressedAd;
}
