/*
 * Holds one ad unit's settings as Gson reads them from JSON: its enabled flag, size, refresh
 * values and the list of networks that may fill it.
 */
package xin.adroller.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdUnit {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("ad_size")
    public String ad_size;

    @SerializedName("enabled")
    public boolean enabled;

    @SerializedName("networks")
    public List<Network> networkList;

    @SerializedName("paint_every_calls")
    public int paint_every_calls;

    @SerializedName("auto_reload")
    public int auto_reload;
}
