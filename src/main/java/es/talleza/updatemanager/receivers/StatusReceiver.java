/*
 * Reacts to the status broadcasts that UpdateService sends and to package-install events, turning
 * them into listener callbacks or, without a listener, into notifications and the update window.
 * Actions outside the accepted set are ignored before the UpdateManager singleton is touched. Most
 * statuses are forwarded only when an UpdateManagerUpdateListener is registered; download-ready
 * has its own notification-and-dialog path for the no-listener case. A dialog-allowed flag in
 * DiskCache throttles how often the update prompt appears, and a package-added event for the
 * downloaded APK's package ends the current application.
 */
package es.talleza.updatemanager.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talleza.utilities.DiskCache;
import com.talleza.utilities.Logs;

import es.talleza.updatemanager.UpdateManager;
import es.talleza.updatemanager.configurations.Constants;
import es.talleza.updatemanager.configurations.NotificationsConfiguration;
import es.talleza.updatemanager.model.Version;
import es.talleza.updatemanager.ui.IntentUtilities;
import es.talleza.updatemanager.ui.NotificationHelper;
import es.talleza.updatemanager.util.Utilities;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class StatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getAction() != null) {
            String action = intent.getAction();

            if (action.equals(Constants.getStatusDownloadReady()) ||
                    action.equals(Constants.getStatusDownloadStart()) ||
                    action.equals(Constants.getStatusDownloadError()) ||
                    action.equals(Constants.getStatusRequestUninstall()) ||
                    action.equals(Constants.getStatusNoUpdateAvailable()) ||
                    action.equals(Intent.ACTION_PACKAGE_ADDED)

            ) {
                UpdateManager updateManager = UpdateManager.getInstance();
                updateManager.log("StatusReceiver.onReceive action " + action);

                // In both branches the can-show-dialog flag is written false with a lifetime of
                // DAYS_TO_DIALOG days converted to seconds, so the prompt stays suppressed for
                // that period.
                if (action.equals(Constants.getStatusDownloadReady())) {

                    if(updateManager.getUpdateManagerUpdateListener() != null) {
                        updateManager.getUpdateManagerUpdateListener().onUpdateDownloadReady(updateManager.getApkDownloadPath());
                        DiskCache.get().put(UpdateManager.getInstance().getSharedPreferenceKeyForCanShowDialog(), false, (int)(TimeUnit.DAYS.toSeconds(Constants.DAYS_TO_DIALOG)));

                    } else {
                        NotificationHelper.paintInstallUpdateNotification(new NotificationsConfiguration.Builder().build());

                        // A missing entry reads as true, so the first ready event after the stored
                        // false is gone opens the update window; later events within the period
                        // only repaint the notification.
                        if (DiskCache.get().getAsBoolean(UpdateManager.getInstance().getSharedPreferenceKeyForCanShowDialog(), true)) {
                            IntentUtilities.startUpdateWindow();
                            DiskCache.get().put(UpdateManager.getInstance().getSharedPreferenceKeyForCanShowDialog(), false, (int)(TimeUnit.DAYS.toSeconds(Constants.DAYS_TO_DIALOG)));
                            Logs.error("UpdateManDialog", "Puedo mostrar");
                        } else {
                            Logs.error("UpdateManDialog", "Falta todavía");
                        }
                    }


                } else if (action.equals(Constants.getStatusRequestUninstall())) {
                    if(updateManager.getUpdateManagerUpdateListener() != null) {
                        // Reads only the cached descriptor, with no network fallback; the listener
                        // is not told to uninstall when the package is empty or is this app's own
                        // package.
                        Version version = Version.getUpdateJsonOffline(false);

                        if(version != null && !TextUtils.isEmpty(version.packageToUninstall) && !version.packageToUninstall.equals(context.getPackageName())) {
                            updateManager.getUpdateManagerUpdateListener().onNeedToUninstallPackage(version.packageToUninstall);
                        }
                    }
                } else if (action.equals(Constants.getStatusDownloadStart())) {
                    if(updateManager.getUpdateManagerUpdateListener() != null) {
                        updateManager.getUpdateManagerUpdateListener().onUpdateDownloadStart();
                    }
                } else if (action.equals(Constants.getStatusNoUpdateAvailable())) {
                    if(updateManager.getUpdateManagerUpdateListener() != null) {
                        updateManager.getUpdateManagerUpdateListener().onNoUpdateAvailable();
                    }
                } else if (action.equals(Constants.getStatusDownloadError())) {
                    if(updateManager.getUpdateManagerUpdateListener() != null) {
                        // The reason is the int that sendErrorBroadcast in UpdateService puts
                        // under the same "reason" key.
                        updateManager.getUpdateManagerUpdateListener().onUpdateDownloadError(intent.getExtras().getInt("reason"));
                    }
                } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                    // For a package-added event, the scheme-specific part of the intent data
                    // carries the name of the newly installed package.
                    if (intent != null && intent.getData() != null && intent.getData().getEncodedSchemeSpecificPart() != null) {
                        try {
                            String packageName = intent.getData().getEncodedSchemeSpecificPart();

                            File apkFile = new File(updateManager.getApkDownloadPath());

                            // Acts only when the downloaded APK still exists and the package name
                            // read from it matches the installed one, so installs of unrelated
                            // apps are ignored.
                            if (apkFile.exists() && Utilities.getPackageInfoFromApkFile(updateManager.getApkDownloadPath()).packageName.equals(packageName)) {
                                NotificationHelper.cancelNotification(new NotificationsConfiguration.Builder().build());

                                // If the notification offering to open the new install cannot be
                                // shown, the app is launched directly through its launch intent; a
                                // failure there is only printed.
                                try {
                                    NotificationHelper.paintStartInstalledAppNotification(new NotificationsConfiguration.Builder().build(), packageName);
                                } catch (Exception ex) {
                                    try {
                                        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
                                    } catch (Exception launchError) {
                                        launchError.printStackTrace();
                                    }
                                }

                                // Ends the application after the hand-over to the installed
                                // package, whichever way that hand-over went.
                                IntentUtilities.finishApplication();
                            }

                        } catch (Exception ex) {
                            // Any failure reading the APK or posting notifications is logged and
                            // the event is dropped.
                            Logs.logException(ex);
                        }
                    }
                }
            }
        }
    }
}
