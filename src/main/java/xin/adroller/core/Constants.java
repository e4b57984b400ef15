/*
 * Shared configuration endpoint prefix, preference key and log tag.
 */
package xin.adroller.core;

public class Constants {

    public static String ApiEndpoint = "http://ads.sample-config.example/api.php?api_key=";
    public static String PREF_CONFIG = "adroller_app_config";
    public static String TAG = "AdRoller";

}
