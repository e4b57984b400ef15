/*
 * Gson model of the weekly songs response's "songs" string array.
 */
package mx.evdetra.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WeeklySongs {
    @SerializedName("songs")
    public List<String> songs;
}
