/*
 * Holds the single update-manager instance that schedules periodic update checks, starts
 * UpdateService, stores download state in ExpirablePreferences and reports screens and events to
 * Analytics trackers and Fabric Answers. The first getInstance call must pass a configuration: it
 * resets the stored download id, saves the exposed configuration fields to DiskCache and schedules
 * the repeating alarm. A process with no instance yet can call getInstance() without arguments,
 * which rebuilds the configuration from that cache. Preference keys carry the app version code, so
 * each installed version keeps its own download state.
 */
package es.talleza.updatemanager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talleza.utilities.Application;
import com.talleza.utilities.DiskCache;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.Intents;
import com.talleza.utilities.Logs;
import com.talleza.utilities.TallezaUtilities;

import es.talleza.updatemanager.configurations.Constants;
import es.talleza.updatemanager.configurations.UpdateManagerConfiguration;
import es.talleza.updatemanager.interfaces.UpdateManagerUpdateListener;
import es.talleza.updatemanager.model.Version;
import es.talleza.updatemanager.receivers.AlarmReceiver;
import es.talleza.updatemanager.service.UpdateService;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Class for handle updates on the application.
 */
public class UpdateManager {
    /**
     * Process-wide singleton; null until the first getInstance call and again after onDestroy.
     */
    private static UpdateManager instance;
    private UpdateManagerConfiguration configuration;
    private UpdateManagerUpdateListener updateManagerUpdateListener;
    /**
     * Held only in memory, so it is false again whenever a new instance is created.
     */
    private Boolean isShowingDialog = false;

    private UpdateManager(UpdateManagerConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Return a String Key to save the download ID on the shared preferences.
     *
     * @return String with the Shared Pref key
     */
    public String getSharedPreferenceKeyForDownloadId() {
        // With version code 42 the key is "update_download_id_42", so an upgraded app no longer
        // sees the previous version's stored values.
        return "update_download_id_" + Application.getVersionCode();
    }

    public String getSharedPreferenceKeyForDownloadUpdateUri() {
        return "update_download_uri_" + Application.getVersionCode();
    }

    public String getSharedPreferenceKeyForDownloadRetries() {
        return "update_download_retries_" + Application.getVersionCode();
    }

    public int getDownloadRetries(){
        // Zero when nothing has been stored for this version yet.
        return ExpirablePreferences.read(getSharedPreferenceKeyForDownloadRetries(), 0);
    }

    public void sumDownloadRetry(){
        // Read-then-write increment: successive calls store 1, 2, 3 until resetOfflineData sets
        // the count back to 0.
        ExpirablePreferences.write(getSharedPreferenceKeyForDownloadRetries(), getDownloadRetries()+1);
    }

    public String getSharedPreferenceKeyForDataModel() {
        return "update_model_" + Application.getVersionCode();
    }

    public String getSharedPreferenceKeyForCanShowDialog() {
        return "can_show_dialog_window_" + Application.getVersionCode();
    }

    /**
     * Empty string when no downloaded file has been recorded, which haveAValidUpdateDownloaded
     * treats as no update.
     */
    public String getApkDownloadPath() {
        return ExpirablePreferences.read(getSharedPreferenceKeyForDownloadUpdateUri(), "");
    }

    public Boolean haveAValidUpdateDownloaded() {
        try {
            String path = getApkDownloadPath();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                Version version = Version.getUpdateJsonOffline(false);

                log("haveAValidUpdateDownloaded: file path " + file.getAbsolutePath());

                log("haveAValidUpdateDownloaded: file.exists() " + file.exists() + " file contains _" + version.version + ".apk " + file.getName().contains("_" + version.version + ".apk"));

                // Valid only if the file exists and its name contains "_" plus the offline version
                // plus ".apk"; for version "1.2.0" a name like app_1.2.0.apk passes. Any exception
                // here ends in false.
                return file.exists() && file.getName().contains("_" + version.version + ".apk");
            } else {
                log("haveAValidUpdateDownloaded: false");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void resetOfflineData(){
        log("reset all internal data");
        // After these writes the stored path is empty, so haveAValidUpdateDownloaded returns false
        // until a new download is recorded.
        ExpirablePreferences.write(getSharedPreferenceKeyForDownloadUpdateUri(), "");
        ExpirablePreferences.write(getSharedPreferenceKeyForDownloadId(), 0L);
        ExpirablePreferences.write(getSharedPreferenceKeyForDownloadRetries(), 0);
    }

    public UpdateManagerUpdateListener getUpdateManagerUpdateListener() {
        return updateManagerUpdateListener;
    }

    /**
     * Singleton initialization and gets
     */

    public static UpdateManager getInstance(UpdateManagerConfiguration configuration) {
        if (instance == null) {
            // Only the first call uses the passed configuration; later calls ignore it and return
            // the existing instance.
            instance = new UpdateManager(configuration);

            //Init own cache
            ExpirablePreferences.write(instance.getSharedPreferenceKeyForDownloadId(), 0L);

            // Saving the configuration lets getInstance() rebuild it in a process where none was
            // passed.
            instance.persistSensibleConfiguration();
            instance.setAlarmManager();
        }
        return instance;
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            // Rebuilds from the cached JSON, so only fields marked with @Expose survive; this path
            // does not schedule the alarm.
            instance = new UpdateManager(recreateSensibleConfiguration());
        }
        return instance;
    }

    private void persistSensibleConfiguration() {
        GsonBuilder builder = new GsonBuilder();
        builder.excludeFieldsWithoutExposeAnnotation();
        Gson gson = builder.create();
        String json = gson.toJson(configuration);
        // Kept for 365 days under the fixed key that recreateSensibleConfiguration reads.
        DiskCache.get().put("UpdateManagerConfiguration", json, (int) TimeUnit.DAYS.toSeconds(365));
    }

    private static UpdateManagerConfiguration recreateSensibleConfiguration() {
        String json = DiskCache.get().getAsString("UpdateManagerConfiguration");
        GsonBuilder builder = new GsonBuilder();
        builder.excludeFieldsWithoutExposeAnnotation();
        Gson gson = builder.create();
        // If nothing was cached the JSON string is null, and Gson then returns a null
        // configuration.
        return gson.fromJson(json, UpdateManagerConfiguration.class);
    }

    /**
     * Public API to interact with the UpdateManager
     */

    public void checkForUpdates(UpdateManagerUpdateListener updateManagerUpdateListener) {
        log("start checkForUpdates with listener null? " + (updateManagerUpdateListener == null));
        // The first non-null listener is kept until onDestroy and later ones are ignored; a null
        // passed first leaves the slot open for the next call.
        if (this.updateManagerUpdateListener == null) {
            this.updateManagerUpdateListener = updateManagerUpdateListener;
        }
        // The check itself runs in UpdateService; this method only records the listener and starts
        // the service.
        Intents.startService(UpdateService.class);
    }

    public void setAlarmManager() {
        Intent i = new Intent(TallezaUtilities.context, AlarmReceiver.class);

        // The request code is the configured one plus 1, and FLAG_UPDATE_CURRENT reuses a matching
        // PendingIntent, so the cancel below removes any alarm set earlier with the same code.
        final PendingIntent pendingIntent =
                PendingIntent.getBroadcast(TallezaUtilities.context, configuration.getServicePendingIntentRequestCode() + 1, i, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) TallezaUtilities.context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        log("Cancelando alarmas previas");

        // RTC_WAKEUP wakes the device; the first run comes getTriggerAtMillis after now and then
        // repeats every getRepeatFrequency milliseconds, so 300000 ms is logged as 5 minutes.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + configuration.getTriggerAtMillis(),
                configuration.getRepeatFrequency(), pendingIntent);

        log("Activando nueva alarma que empezará en " + TimeUnit.MILLISECONDS.toMinutes(configuration.getTriggerAtMillis()) +
                " minutos y se repetirá cada " + TimeUnit.MILLISECONDS.toMinutes(configuration.getRepeatFrequency()) + " minutos");
    }

    public void trackScreeen(String screenName) {
        if (configuration != null && configuration.getAnalyticsTrackersList() != null && configuration.getAnalyticsTrackersList().size() > 0) {
            log("trackView con analytics: screenName: " + screenName);
            for (Tracker t : configuration.getAnalyticsTrackersList()) {
                // The configuration decides whether the name goes into the page field or the
                // screen-name field of the screen view sent next.
                if (configuration.measeureAsWeb())
                    t.setPage(screenName);
                else
                    t.setScreenName(screenName);
                t.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }
    }

    public void trackEvent(String action, String label, boolean trackWithAnalytics) {
        // Fabric always receives the event; Analytics only when trackWithAnalytics is true.
        trackEventWithFabric(action, label);

        if (trackWithAnalytics)
            trackEventWithAnalytics(action, label);
    }

    public void trackEventWithAnalytics(String action, String label) {
        if (configuration.getAnalyticsTrackersList() != null && configuration.getAnalyticsTrackersList().size() > 0) {
            log("trackEvent con analytics. action: " + action + ", label: " + label);
            for (Tracker t : configuration.getAnalyticsTrackersList()) {
                t.send(new HitBuilders.EventBuilder()
                        .setCategory(Constants.ANALYTICS_EVENT)
                        .setAction(action)
                        .setLabel(label)
                        .setValue(1)
                        .build()
                );
            }
        }
        log("trackEvent (Analytics). Action: " + action + ", label: " + label);
    }

    public void trackEventWithFabric(String action, String label) {
        try {
            checkFabricInstance();
            // Fabric is started on demand first; any exception is swallowed so a tracking failure
            // does not reach the caller.
            Answers.getInstance().logCustom(new CustomEvent(Constants.ANALYTICS_EVENT)
                    .putCustomAttribute(action, label));
            log("trackEvent (Fabric). Action: " + action + ", label: " + label);
        } catch (Exception ignored) {
        }
    }

    public void onDestroy() {
        updateManagerUpdateListener = null;
        // Clearing the static reference makes the next getInstance() build a fresh instance from
        // the cached configuration.
        instance = null;
    }

    public void log(String msg) {
        Logs.verbose(Constants.LOG_TAG, msg);
    }

    public UpdateManagerConfiguration getConfiguration() {
        return configuration;
    }

    private static void checkFabricInstance() {
        try {
            // Crashlytics is started only when Fabric has not been initialized yet, using the
            // shared application context.
            if (!Fabric.isInitialized())
                Fabric.with(TallezaUtilities.context, new Crashlytics());
        } catch (Exception ignored) {
        }
    }

    public Boolean isShowingDialog() {
        return isShowingDialog;
    }

    public void setIsShowingDialog(Boolean showingDialog) {
        isShowingDialog = showingDialog;
    }
}
