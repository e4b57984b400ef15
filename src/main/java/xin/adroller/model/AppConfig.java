/*
 * Keeps the app's ad configuration as a JSON string in expiring preferences and parses it back
 * with Gson, taking the appConfig field of an ApiResponse wrapper.
 */
package xin.adroller.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.talleza.utilities.ExpirablePreferences;

import java.util.List;

import xin.adroller.core.Constants;

public class AppConfig {

    @SerializedName("app_name")
    public String appName;

    @SerializedName("api_keys")
    public List<ApiKey> apiKeyList;

    @SerializedName("ad_units")
    public List<AdUnit> adUnitList;

    public static void save(String config) {
        ExpirablePreferences.write(Constants.PREF_CONFIG, config);
    }

    public static AppConfig read() {
        AppConfig appConfig = null;
        String config = "";
        Gson gson = new Gson();

        // Any exception while reading or parsing, including malformed JSON or a missing wrapper,
        // makes read return null, so callers must check for it.
        try {
            config = ExpirablePreferences.read(Constants.PREF_CONFIG, "");
            appConfig = gson.fromJson(config, ApiResponse.class).appConfig;
        } catch (Exception e) {
            appConfig = null;
        }

        return appConfig;
    }
}
