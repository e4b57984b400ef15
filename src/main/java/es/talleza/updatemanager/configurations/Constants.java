/*
 * Holds the library's shared constants and builds identifiers from runtime values. Each status
 * name is the host package name plus a fixed suffix, so every app that embeds the library gets its
 * own names. getPopUpDateKey derives a cache key for each day.
 */
package es.talleza.updatemanager.configurations;

import com.talleza.utilities.Application;
import com.talleza.utilities.Strings;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Constants {
    public static final String ANALYTICS_EVENT = "UpdateSystem";
    public static final String LOG_TAG = "UpdateManager";
    public static final int DAYS_TO_DIALOG = 15;
    private static final String STATUS_DOWNLOAD_START = ".DOWNLOAD_START";
    private static final String STATUS_DOWNLOAD_READY = ".DOWNLOAD_READY";
    private static final String STATUS_DOWNLOAD_ERROR = ".DOWNLOAD_ERROR";
    private static final String STATUS_REQUEST_UNINSTALL = ".STATUS_REQUEST_UNINSTALL";
    private static final String STATUS_NO_UPDATE_AVAILABLE = ".STATUS_NO_UPDATE_AVAILABLE";

    public static String getStatusDownloadStart() {
        return Application.getPackageName() + STATUS_DOWNLOAD_START;
    }

    public static String getStatusDownloadReady() {
        return Application.getPackageName() + STATUS_DOWNLOAD_READY;
    }

    public static String getStatusDownloadError() {
        return Application.getPackageName() + STATUS_DOWNLOAD_ERROR;
    }

    public static String getStatusRequestUninstall() {
        return Application.getPackageName() + STATUS_REQUEST_UNINSTALL;
    }

    public static String getStatusNoUpdateAvailable() {
        return Application.getPackageName() + STATUS_NO_UPDATE_AVAILABLE;
    }

    /**
     * The key is "update_manager_pop_", the version code, "_" and the MD5 of the date formatted as
     * yyyy-MM-dd in the default locale and time zone. It therefore changes at local midnight and
     * with each version code; for version code 7 it starts "update_manager_pop_7_".
     */
    public static String getPopUpDateKey() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return "update_manager_pop_" + Application.getVersionCode() + "_" + Strings.md5(sdf.format(System.currentTimeMillis()));
    }
}
