/*
 * Builds and fires the system intents the update flow needs: viewing a downloaded APK in the
 * package installer, opening storage settings, quitting the app through an exit activity,
 * uninstalling a package, and opening the update screen. getInstallerIntent is shared with
 * DialogsHelper and NotificationHelper. startUpdateWindow decides, from cached update data and
 * UpdateManager state, whether to launch the update activity.
 */
package es.talleza.updatemanager.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.talleza.utilities.Application;
import com.talleza.utilities.DiskCache;
import com.talleza.utilities.Logs;
import com.talleza.utilities.TallezaUtilities;
import com.talleza.utilities.SimpleToast;

import es.talleza.updatemanager.UpdateManager;
import es.talleza.updatemanager.activities.UpdateManagerActivity;
import es.talleza.updatemanager.activities.UpdateManagerExitApplicationActivity;
import es.talleza.updatemanager.configurations.Constants;
import es.talleza.updatemanager.model.Version;

import java.io.File;

public class IntentUtilities {
    /**
     * From Android N on, file URIs cannot be passed to other apps, so the path is wrapped in a
     * FileProvider content URI. Its authority is the package name, which must match a provider
     * declared in the manifest or getUriForFile throws. Read access is granted both directly to
     * the package installer and through the intent flag. Only this branch adds NEW_TASK and
     * CLEAR_TASK; older versions get a plain file URI with no extra flags.
     */
    public static Intent getInstallerIntent(String path){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        Uri uri=null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){ // wrap the file path with FileProvider class on device OS 7.0 and above
            uri = FileProvider.getUriForFile(TallezaUtilities.context,Application.getPackageName(),file);
            TallezaUtilities.context.grantUriPermission("com.android.packageinstaller", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else{
            uri=  Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }

    public static Intent getIntentForStorageSettings(){
        return new Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
    }

    /** finishApplication.
     *
     * Close application and its activities*/
    public static void finishApplication(){
        //Clear all activities and exit application.
        Intent intent = new Intent(TallezaUtilities.context, UpdateManagerExitApplicationActivity.class);
        // NEW_TASK is required to start an activity from the application context. CLEAR_TASK drops
        // the activities already in that task, so only the exit activity remains.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        TallezaUtilities.context.startActivity(intent);
    }

    /**
     * Tries ACTION_UNINSTALL_PACKAGE first and falls back to ACTION_DELETE if starting it throws.
     * If both fail, a toast tells the user to remove the app by hand.
     */
    public static void startUninstallIntent(Context context, String packageName){
        try {
            Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
            intent.setData(Uri.parse("package:" + packageName));
            context.startActivity(intent);
        } catch (Exception e) {
            try{
                Intent intent = new Intent(Intent.ACTION_DELETE);
                intent.setData(Uri.parse("package:" + packageName));
                context.startActivity(intent);
            }catch(Exception x) {
                x.printStackTrace();
                SimpleToast.showLong("No se pudo desinstalar la app. Ve al panel de control de android y quítala manualmente");
            }
        }
    }


    /**
     * Launches the update activity only when three things hold: haveAValidUpdateDownloaded is
     * true, the remote version code is above the installed one, and either the popup flag is on or
     * the update is mandatory. The popup flag defaults to true when unset. Exceptions are printed
     * and swallowed.
     */
    public static void startUpdateWindow(){
        try {
            UpdateManager updateManager = UpdateManager.getInstance();
            boolean isShowPopUpChecked = DiskCache.get().getAsBoolean(Constants.getPopUpDateKey(), true);

            Version remoteVersion = Version.getUpdateJsonOffline(false);

            int versionCode = Application.getVersionCode();
            // The update is forced mandatory when the installed code is at or below disableVersion
            // (installed 10 with disableVersion 10 qualifies) or when the retry count is 3 or
            // more.
            if(versionCode<=remoteVersion.disableVersion || updateManager.getDownloadRetries()>2){ //Second condition if the number of retries is high
                remoteVersion.isMandatoryUpdate=1;
            }
            Logs.error(Constants.LOG_TAG,"Mandatory: "+remoteVersion.isMandatoryUpdate);

            if (updateManager.haveAValidUpdateDownloaded() && remoteVersion.version > versionCode && (isShowPopUpChecked || remoteVersion.isMandatoryUpdate == 1)) {

                //Launch custom activity to update
                Intent intent = new Intent(TallezaUtilities.context, UpdateManagerActivity.class);
                // SINGLE_TOP avoids stacking a second copy if the update activity is already on
                // top. NEW_TASK is needed because the start comes from the application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                TallezaUtilities.context.startActivity(intent);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
