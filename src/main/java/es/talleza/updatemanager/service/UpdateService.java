/*
 * Runs one update check per start intent on the IntentService worker thread: it loads the version
 * descriptor, decides whether to download, and drives the download to completion. Its decisions
 * rest on state kept in ExpirablePreferences: the DownloadManager id of a download in progress,
 * which is nonzero while one runs, and the path of a finished APK. Downloads go through
 * DownloadManager and are polled until they end. A failure is retried once through a resolved
 * alternate URL, and outcomes are reported as broadcasts that StatusReceiver turns into callbacks
 * or UI. When the task is removed, the stored id is cleared and the service is rescheduled.
 */
package es.talleza.updatemanager.service;

import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.talleza.utilities.Application;
import com.talleza.utilities.Connection;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.Logs;

import es.talleza.hardtrick.HardTrickUpdateManager;
import es.talleza.hardtrick.core.UrlResult;
import es.talleza.hardtrick.interfaces.OnGetUrlListener;
import es.talleza.updatemanager.UpdateManager;
import es.talleza.updatemanager.configurations.Constants;
import es.talleza.updatemanager.configurations.DownloadErrorReasons;
import es.talleza.updatemanager.model.Version;

import java.io.File;

/*
This class is responsible for getting the version json, compare it with the actual App version,
start the update process, send status events (succes, error) and starts a READY event if needed.
It also schedules a restart of this service when its task is removed.
 */
public class UpdateService extends IntentService {

    /**
     * The UpdateManager singleton, assigned at the start of onHandleIntent; log and the download
     * helpers rely on it being set first.
     */
    private UpdateManager instance;
    private DownloadManager downloadManager;
    /**
     * Preference key holding the active DownloadManager id, where 0 means no download is in
     * progress.
     */
    private String sharedPreferenceKeyForDownloadId;

    public UpdateService() {
        super("UpdateService");
    }

    private void log(String message) {
        instance.log(message);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        instance = UpdateManager.getInstance();

        // Without a configuration or a JSON URL there is nothing to check, so the intent is
        // dropped without any broadcast.
        if(instance.getConfiguration() == null || instance.getConfiguration().getJsonUrl() == null) return;

        sharedPreferenceKeyForDownloadId = instance.getSharedPreferenceKeyForDownloadId();

        int installedVersion = Application.getVersionCode();

        // We get the data online (if we have internet) or, if not, from the local cache.
        Version remoteData;
        // Uses the online fetch when connected; otherwise it reads the cached JSON, which itself
        // tries online again if the cache is empty.
        if(Connection.isConnected()) {
            Logs.error(Constants.LOG_TAG, "getUpdateJsonOnline");
            remoteData = Version.getUpdateJsonOnline();
        } else {
            remoteData = Version.getUpdateJsonOffline(true);
            Logs.error(Constants.LOG_TAG, "getUpdateJsonOffline");
        }

        // A descriptor without a popup title is treated as no data, so neither branch below runs
        // and no broadcast is sent.
        Boolean haveJsonData = remoteData != null && !TextUtils.isEmpty(remoteData.popupTitle);

        // A valid APK that is already downloaded is announced as ready again instead of being
        // downloaded a second time.
        if(haveJsonData && instance.haveAValidUpdateDownloaded()) {
            // The update is already downloaded.
            sendBroadcast(new Intent(Constants.getStatusDownloadReady()));
            log("haveOfflineVersion && valid downloaded");
        } else
            if(haveJsonData && !instance.haveAValidUpdateDownloaded()) {
                // The update is not downloaded yet
                log("Comprobamos si tenemos que descargar");
                // 0 is the default when no id is stored; any other value means a download from an
                // earlier run is considered active, and this run does nothing further.
                long downloadId = ExpirablePreferences.read(sharedPreferenceKeyForDownloadId, 0L);
                log("DownloadManager id " + downloadId);

                if (downloadId == 0) {
                    log("Versión disponible " + remoteData.version + ", versión instalada " + installedVersion);
                    // Example: remote version 42 against installed 41 starts a download, while 41
                    // or lower reports no update. Being offline also reports no update, even when
                    // the cached version is newer.
                    if (remoteData.version > installedVersion && Connection.isConnected()) {
                        log("Lanzamos la descarga " + remoteData.apkUrl + ". Intentos: " + instance.getDownloadRetries());

                        // Retries are counted by startDownloadManager. Once the count exceeds 7,
                        // the offline data is reset and only the alternate URL is tried, reporting
                        // ERROR_MANY_RETRIES if it cannot be resolved.
                        if (instance.getDownloadRetries() > 7) {
                            // too many errors
                            instance.resetOfflineData();
                            downloadWithHT(remoteData.version, remoteData.alternate_apk, "downloadStatus", DownloadErrorReasons.ERROR_MANY_RETRIES.getReason(), "STATUS_FAILED: ERROR_MANY_RETRIES");
                        } else {
                            // No limit yet, try to call to DownloadManager
                            startDownloadManager(remoteData.apkUrl, remoteData.alternate_apk, remoteData.version);
                        }
                    } else {
                        // No update available at the moment
                        sendBroadcast(new Intent(Constants.getStatusNoUpdateAvailable()));
                        // The uninstall request is sent only for a named package that is
                        // installed; otherwise the offline data is reset.
                        if (!TextUtils.isEmpty(remoteData.packageToUninstall) && com.talleza.utilities.System.isPackageInstalled(remoteData.packageToUninstall)) {
                            sendBroadcast(new Intent(Constants.getStatusRequestUninstall()));
                        } else { //No package to uninstall
                            instance.resetOfflineData();
                        }
                    }
                }
            }
    }

    /**
     * Resolves the alternate URL through HardTrickUpdateManager and downloads the resolved URL
     * with an empty alternate, so a second failure ends in an error broadcast instead of another
     * round. The category, reason and label given here are used only if resolving fails.
     */
    private void downloadWithHT(final int newVersionCode, String newVersionAlternateURL, final String category, final int reason, final String label) {
        new HardTrickUpdateManager().getRealUrl(newVersionAlternateURL, new OnGetUrlListener() {
            @Override
            public void onGetRealUrl(UrlResult result, String url, String originalUrl) {
                startDownloadManager(result.finalUrl, "", newVersionCode);
            }

            @Override
            public void onGetRealUrlError(String url, String error) {
                sendErrorBroadcast(category, reason, label);
            }
        });
    }

    /**
     * Destination directory for downloaded APKs, which are written there as
     * updaterev_<versionCode>.apk.
     */
    public File getAvailableDownloadPathFile() {
        return getApplicationContext().getExternalCacheDir();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            // Clearing the stored id lets the restarted service start a fresh download; left
            // nonzero, the downloadId == 0 check in onHandleIntent would skip downloading.
            ExpirablePreferences.write(sharedPreferenceKeyForDownloadId, 0L);
            Intent serviceIntent = new Intent(getBaseContext(), UpdateService.class);
            serviceIntent.setPackage(getPackageName());
            // FLAG_ONE_SHOT with request code 1 makes the restart fire once, 5000 ms of elapsed
            // realtime from now, waking the device if needed.
            PendingIntent restartServicePendingIntent = PendingIntent.getService(getBaseContext(), 1, serviceIntent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmService = (AlarmManager) getBaseContext().getSystemService(Context.ALARM_SERVICE);
            alarmService.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 5000, restartServicePendingIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Enqueues the APK download and blocks this worker thread, polling its status until it
     * succeeds, fails or throws, then clears the stored id.
     */
    private void startDownloadManager(String newVersionURL, String newVersionAlternateURL, final int newVersionCode) {
        try {
            log("start download manager. Retry: " + instance.getDownloadRetries());

            // Incremented before enqueueing, so every attempt counts toward the limit of 7 checked
            // in onHandleIntent, including attempts that later throw.
            instance.sumDownloadRetry();

            final String sharedPreferenceKeyForDownloadId = instance.getSharedPreferenceKeyForDownloadId();

            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(newVersionURL));
            request.setTitle("Update download");
            request.addRequestHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/57.0.2987.133 Safari/537.36");
            // The download runs hidden, with no system notification and no entry in the downloads
            // UI.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            request.setVisibleInDownloadsUi(false);
            request.allowScanningByMediaScanner();

            File pathFile = getAvailableDownloadPathFile();
            File downloadFile = new File(pathFile, "updaterev_" + newVersionCode + ".apk");
            final String downloadAbsolutePath = downloadFile.getAbsolutePath();

            log("DownloadManager downloadAbsolutePath " + Uri.fromFile(downloadFile).toString());

            // Removes any leftover file of the same name before the download targets that
            // destination.
            downloadFile.delete();
            request.setDestinationUri(Uri.fromFile(downloadFile));
            final long downloadId = downloadManager.enqueue(request);
            log("DownloadManager downloadId " + downloadId);
            // Persisted right after enqueueing, so a later check that runs while this id is stored
            // starts no second download.
            ExpirablePreferences.write(sharedPreferenceKeyForDownloadId, downloadId);

            sendBroadcast(new Intent(Constants.getStatusDownloadStart()));

            boolean downloading = true;
            while (downloading) {
                Cursor cursor = null;
                try {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);

                    cursor = downloadManager.query(query);
                    // Only the first row is read, since the query filters by this single download
                    // id.
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(columnIndex);

                    switch (status) {
                        // Paused and pending downloads keep the loop polling without any
                        // broadcast.
                        case DownloadManager.STATUS_PAUSED: {
                            break;
                        }
                        case DownloadManager.STATUS_FAILED: {
                            downloading = false;

                            int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));

                            log("DOWNLOAD FAILED. Id: " + downloadId + ". Reason: " + DownloadErrorReasons.getReasonString(reason) + " (" + reason + ")");

                            // A failure with an alternate URL is retried through downloadWithHT;
                            // otherwise the DownloadManager reason code is broadcast as an error.
                            if (!TextUtils.isEmpty(newVersionAlternateURL)) {
                                downloadWithHT(newVersionCode, newVersionAlternateURL, "downloadStatus", reason, "STATUS_FAILED: " + DownloadErrorReasons.getReasonString(reason));
                            } else {
                                sendErrorBroadcast("downloadStatus", reason, "STATUS_FAILED: " + DownloadErrorReasons.getReasonString(reason));
                            }
                            break;
                        }
                        case DownloadManager.STATUS_SUCCESSFUL: {
                            downloading = false;

                            instance.trackEvent("downloadStatus", "STATUS_SUCCESSFUL", false);
                            log("DOWNLOAD SUCCESSFUL. Id: " + downloadId);
                            // The finished path is stored before the ready broadcast, so receivers
                            // reacting to that broadcast can read it.
                            ExpirablePreferences.write(instance.getSharedPreferenceKeyForDownloadUpdateUri(), downloadAbsolutePath);
                            sendBroadcast(new Intent(Constants.getStatusDownloadReady()));
                            break;
                        }
                        case DownloadManager.STATUS_RUNNING: {
                            log("DOWNLOADING. Id: " + downloadId);
                            break;
                        }
                        case DownloadManager.STATUS_PENDING: {
                            break;
                        }
                    }

                    cursor.close();

                    // Waits 1500 ms between status queries.
                    Thread.sleep(1500);
                } catch (Exception e) {
                    downloading = false;
                    if (cursor != null) cursor.close();

                    // Exceptions whose message contains "Index 0 requested" end the loop without
                    // any error broadcast; all others go to the alternate URL or to the error
                    // broadcast.
                    if (!e.getMessage().contains("Index 0 requested")) {
                        if (!TextUtils.isEmpty(newVersionAlternateURL)) {
                            downloadWithHT(newVersionCode, newVersionAlternateURL, "downloadException", DownloadErrorReasons.ERROR_EXCEPTION.getReason(), "Exception: " + e.getMessage());
                        } else {
                            sendErrorBroadcast("downloadException", DownloadErrorReasons.ERROR_EXCEPTION.getReason(), "Exception: " + e.getMessage());
                        }
                    }

                    e.printStackTrace();
                }
            }
            // Reached after success, failure or an exception in the loop, so the next check may
            // start a new download.
            ExpirablePreferences.write(sharedPreferenceKeyForDownloadId, 0L);

        } catch (Exception e) {
            // Failures while building or enqueueing the request take the same alternate-or-error
            // route as failures during polling.
            if (!TextUtils.isEmpty(newVersionAlternateURL)) {
                downloadWithHT(newVersionCode, newVersionAlternateURL, "downloadException", DownloadErrorReasons.ERROR_EXCEPTION.getReason(), "Exception: " + e.getMessage());
            } else {
                sendErrorBroadcast("downloadException", DownloadErrorReasons.ERROR_EXCEPTION.getReason(), "Exception: " + e.getMessage());
            }
        }
    }

    /**
     * Sends the download-error broadcast with the reason as an int extra, then records the
     * category and label as a tracked event.
     */
    private void sendErrorBroadcast(String category, int reason, String label) {
        Intent intent = new Intent(Constants.getStatusDownloadError());
        intent.putExtra("reason", reason);

        sendBroadcast(intent);

        instance.trackEvent(category, label, false);
    }
}
