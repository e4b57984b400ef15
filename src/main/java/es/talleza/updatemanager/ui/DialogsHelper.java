/*
 * Runs two update flows in the UI: downloading an APK through the system DownloadManager and
 * offering to install it, and showing a blocking dialog that leads to a manual install screen.
 * startDownloadManager enqueues the download, then a background thread polls its status every two
 * seconds and switches to the UI thread to show the install prompt, whose positive button hands
 * the downloaded path to IntentUtilities.getInstallerIntent. showManualUpdateDialog reads the
 * cached version data, marks it mandatory, and keeps UpdateManager's showing-dialog flag in step
 * with the dialog's lifetime.
 */
package es.talleza.updatemanager.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talleza.utilities.Application;
import com.talleza.utilities.TallezaUtilities;
import com.talleza.utilities.SimpleToast;
import com.talleza.utilities.Threads;

import es.talleza.updatemanager.R;
import es.talleza.updatemanager.UpdateManager;
import es.talleza.updatemanager.activities.UpdateManagerManualInstallActivity;
import es.talleza.updatemanager.interfaces.UpdateManagerUpdateListener;
import es.talleza.updatemanager.model.Version;

import java.io.File;

public class DialogsHelper {

    /**
     * The destination path is computed once and captured by both the polling thread and the dialog
     * callback, so the installer later opens the same file DownloadManager wrote. The dialog is
     * built on the given activity when the download completes, possibly long after this call has
     * returned. A null listener is allowed and is simply skipped on errors.
     */
    public static void startDownloadManager(final Activity activity, String url, final UpdateManagerUpdateListener listener) {
        final DownloadManager downloadManager = (DownloadManager) TallezaUtilities.context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        //Set the title of this download, to be displayed in notifications (if enabled).
        request.setTitle("Update: "+ Application.getString(R.string.app_name));
      	// Every request carries this fixed User-Agent header.
      	request.addRequestHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/57.0.2987.133 Safari/537.36");

        //Set whether this download should be displayed in the system's Downloads UI.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);
        request.allowScanningByMediaScanner();
        // The destination sits in the app's external cache dir and is named from app_name,
        // lowercased with spaces turned into underscores. For example, "My App" gives
        // my_app_update_.apk. Because the name is fixed, every download targets the same path.
        File file = new File(TallezaUtilities.context.getExternalCacheDir(),Application.getString(R.string.app_name).replace(" ","_").toLowerCase()+"_update_.apk");
        final String downloadAbsolutePath = file.getAbsolutePath();
        // Removes any earlier update left at that fixed path before the new download is enqueued.
        file.delete();
        request.setDestinationUri(Uri.fromFile(new File(downloadAbsolutePath)));
        // The returned id is what the polling thread filters its queries by.
        final long downloadId = downloadManager.enqueue(request);
        Toast toast = Toast.makeText(TallezaUtilities.context, "La descarga la podrás controlar en la barra de notificaciones", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.LEFT, 0, 0);
        toast.show();
        // Polling runs off the UI thread because it sleeps between rounds. It stops on success, on
        // failure, or on any exception. An empty result also counts as an exception: moveToFirst
        // leaves the cursor unpositioned, so getInt throws. Pending, running and paused statuses
        // just loop again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean downloading = true;
                while (downloading) {
                    Cursor cursor = null;
                    try {
                        final DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadId);
                        cursor = downloadManager.query(query);
                        cursor.moveToFirst();
                        // On success the prompt is posted to the UI thread, where dialogs must be
                        // built, and the loop flag is cleared. The same cursor is still checked
                        // for failure, closed and slept on once more before the loop exits.
                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                            Threads.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //ask for confirming the update install
                                    try {
                                        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
                                        builder.title("Descarga completada");
                                        builder.content("La descarga de la actualización ha finalizado y podrás encontrarla en la aplicación \"Descargas\" de android. ¿Deseas instalar ahora?");
                                        builder.positiveText("Instalar");
                                        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.cancel();
                                                // The installer intent points at the exact path the
                                                // download was written to.
                                                activity.startActivity(IntentUtilities.getInstallerIntent(downloadAbsolutePath));
                                            }
                                        });
                                        builder.negativeText("Ahora no");
                                        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.cancel();
                                                SimpleToast.showLong("Accede luego desde la app \"Descargas\"");
                                            }
                                        });
                                        builder.show();
                                    }catch(Exception e){

                                    }
                                }
                            });
                            downloading = false;
                        }

                        // Failure reports code 0 to the listener, the same code the exception path
                        // below uses.
                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                            if(listener!=null){
                                listener.onUpdateDownloadError(0);
                            }
                            downloading = false;
                        }
                        cursor.close();
                        // Two seconds between status queries.
                        Thread.sleep(2000);
                    }catch(Exception e){
                        e.printStackTrace();
                        if (cursor != null) cursor.close();
                        if(listener!=null){
                            listener.onUpdateDownloadError(0);
                        }
                        downloading = false;
                    }
                }
            }
        }).start();
    }

    /**
     * The message parameter becomes the dialog body, while the title and the negative label come
     * from the cached update data. The dialog cannot be dismissed by back or by an outside touch.
     * The user either opens the manual install screen or, through the negative button, closes the
     * whole app. Any exception, for example from reading the cached version, is printed and
     * swallowed.
     */
    public static void showManualUpdateDialog(final Activity activity, String message){
        try{
            final UpdateManager updateManager = UpdateManager.getInstance();
            final Version version = Version.getUpdateJsonOffline(false);
            // Marks this in-memory copy of the version data as a mandatory update.
            version.isMandatoryUpdate=1;
            updateManager.trackEvent("Dialog","Manual Update",true);
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.title(version.popupTitle);
            builder.content(message);
            builder.positiveText(activity.getString(R.string.UpdateManagerManualUpdatePositiveButton));
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    updateManager.trackEvent("showManualUpdateDialog","click on install button",false);
                    dialog.cancel();
                    Intent intent = new Intent(activity, UpdateManagerManualInstallActivity.class);
                    activity.startActivity(intent);
                }
            });
            builder.negativeText(version.cancelButtonLabel);
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.cancel();
                    updateManager.trackEvent("showManualUpdateDialog","click on cancel button",false);
                    IntentUtilities.finishApplication();
                }
            });
            builder.cancelable(false);
            // Both button handlers call dialog.cancel(), which fires this listener and clears the
            // flag set after show().
            builder.cancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    updateManager.setIsShowingDialog(false);
                }

            });
            builder.show();
            // The flag is set only after show() returns, so it stays unset if building or showing
            // the dialog throws.
            updateManager.setIsShowingDialog(true);
            updateManager.log("try to show dialog");
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
