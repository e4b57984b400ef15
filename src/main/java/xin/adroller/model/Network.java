/*
 * Describes one network entry of an ad unit as Gson maps it from JSON: name, internal id, enabled
 * flag, order and frequency settings.
 */
package xin.adroller.model;

import com.google.gson.annotations.SerializedName;

public class Network {
    @SerializedName("name")
    public String name;

    @SerializedName("internal_id")
    public String internalId;

    @SerializedName("enabled")
    public boolean enabled;

    @SerializedName("order")
    public int order;

    @SerializedName("frequency_start")
    public int frequency_start;

    @SerializedName("frequency_repeat")
    public int frequency_repeat;
}
