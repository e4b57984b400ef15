/*
 * Holds the update descriptor that Gson parses from the remote JSON, and loads it either from the
 * network or from DiskCache. The online fetch downloads the JSON from the configured URL, parses
 * it and caches the raw text. The offline fetch reparses that cached text and can fall back to the
 * online fetch. Both return null instead of throwing, so callers must handle a missing result.
 */
package es.talleza.updatemanager.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.talleza.utilities.Connection;
import com.talleza.utilities.DiskCache;

import es.talleza.rescuelib.utils.NetworkHelper;
import es.talleza.updatemanager.UpdateManager;

//The JSON structure is
//	{
//        "version": 1,
//        "mandatory_update": 0,
//        "disable_version": 0,
//        "help_button_url": "",
//        "help_button": "",
//        "ok_button": "Instalar",
//        "cancel_button": "Cancelar",
//        "popup_title": "Hay una nueva versión disponible",
//        "popup_content": "<![CDATA[<span style=\"color:#ff0000\">HTML content here<\/span>]]>"
//    }

public class Version {

    /**
     * Compared with the installed version code in UpdateService; a download starts only when this
     * value is greater.
     */
    @SerializedName("version")
    public int version;

    @SerializedName("mandatory_update")
    public int isMandatoryUpdate;

    @SerializedName("disable_version")
    public int disableVersion;

    /**
     * Primary download URL; alternate_apk is the fallback that UpdateService resolves when a
     * download through this one fails.
     */
    @SerializedName("apk")
    public String apkUrl;

    @SerializedName("alternate_apk")
    public String alternate_apk;

    @SerializedName("help_button_url")
    public String helpButtonUrl;

    @SerializedName("help_button")
    public String helpButtonLabel;

    @SerializedName("ok_button")
    public String okButtonLabel;

    @SerializedName("cancel_button")
    public String cancelButtonLabel;

    @SerializedName("popup_title")
    public String popupTitle;

    @SerializedName("popup_content")
    public String popupContent;

    /**
     * When this names an installed package other than this app, StatusReceiver asks the listener
     * to uninstall it.
     */
    @SerializedName("package_to_uninstall")
    public String packageToUninstall;

    public static Version getUpdateJsonOnline() {
        Version result = null;
        try {
            if (Connection.isConnected()) {
                String url = UpdateManager.getInstance().getConfiguration().getJsonUrl();
                String jsonUpdateFileContent = NetworkHelper.Get(url);

                if(!TextUtils.isEmpty(jsonUpdateFileContent)) {
                    Gson gson = new Gson();
                    result = gson.fromJson(jsonUpdateFileContent, Version.class);
                    // The raw string, not the parsed object, is cached for 3600*2 = 7200 seconds
                    // (two hours), so the offline path can reparse it later.
                    DiskCache.get().put(UpdateManager.getInstance().getSharedPreferenceKeyForDataModel(), jsonUpdateFileContent, 3600*2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * With canGetOnline true, an empty cache falls back to getUpdateJsonOnline; with false it only
     * reads the cache and returns null when nothing is stored.
     */
    public static Version getUpdateJsonOffline(Boolean canGetOnline) {
        Version result = null;
        try {
            String jsonUpdateFileContent = DiskCache.get().getAsString(UpdateManager.getInstance().getSharedPreferenceKeyForDataModel());

            if(!TextUtils.isEmpty(jsonUpdateFileContent)) {
                Gson gson = new Gson();
                result = gson.fromJson(jsonUpdateFileContent, Version.class);
            } else if(canGetOnline) {
                return getUpdateJsonOnline();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void deleteJsonOffline() {
        DiskCache.get().remove(UpdateManager.getInstance().getSharedPreferenceKeyForDataModel());
    }
}
