/*
 * Navigation and download routines shared across screens: opening URLs, resolving and downloading
 * songs, and downloading an update package. Both download paths enqueue a DownloadManager request
 * aimed at the external cache, then start a thread that polls the request's status until it
 * succeeds or fails. On success, songs are moved into the app's storage folder, while the update
 * prompts the user to install it. multiDownloadMp3 feeds downloadMp3OrVideo one resolved URL at a
 * time. System services come from the application context held by TallezaUtilities.
 */
package mx.evdetra.core;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talleza.utilities.Application;
import com.talleza.utilities.Files;
import com.talleza.utilities.Logs;
import com.talleza.utilities.TallezaUtilities;
import com.talleza.utilities.SimpleToast;
import com.talleza.utilities.Storage;
import com.talleza.utilities.Threads;

import es.talleza.hardtrick.HardTrickMusic;
import es.talleza.hardtrick.core.music.model.SongSearchResultItem;
import es.talleza.hardtrick.interfaces.OnGetMp3UrlListener;
import es.talleza.updatemanager.ui.IntentUtilities;

import java.io.File;
import java.util.ArrayList;

import mx.evdetra.BrowserActivity;
import mx.evdetra.R;

public class Router {

    /**
     * toAlternate is unboxed, so a null value throws NullPointerException. When true, the URL goes
     * to whatever external app handles ACTION_VIEW; otherwise it opens in BrowserActivity under
     * the "url" extra.
     */
    public static void startNavigator(Activity activity, String url, Boolean toAlternate) {
        if (toAlternate) {
            try {
                Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW);
                myIntent.setData(Uri.parse(url));
                activity.startActivity(myIntent);
            } catch (Exception ex) {
                // Reached when no installed app can handle the URI, since startActivity throws in
                // that case.
                SimpleToast.showLong(R.string.no_app_to_handle_this);
            }
        } else {
            Intent intent = new Intent(activity, BrowserActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
    }

    public static void multiDownloadMp3(ArrayList<SongSearchResultItem> songSearchResultItems) {
        // Each item is resolved on its own and asynchronously, so downloads start in whatever
        // order the URLs come back, and one failure does not stop the rest; an empty list does
        // nothing.
        for (final SongSearchResultItem songSearchResultItem : songSearchResultItems) {
            // Exchanges the stored tmpUrl and provider name for a downloadable MP3 URL before
            // anything is enqueued.
            HardTrickMusic.getInstance().getRealMp3Url(songSearchResultItem.tmpUrl, songSearchResultItem.realProviderName, new OnGetMp3UrlListener() {
                @Override
                public void onGetRealUrl(String url, String realProviderName) {
                    // A null or empty resolved URL is handled the same way as the error callback:
                    // a toast naming the song, and no download.
                    if (!TextUtils.isEmpty(url)) {
                        // Always downloaded as audio, so the file gets the audio/mpeg type and the
                        // .mp3 extension.
                        downloadMp3OrVideo(songSearchResultItem.snippet.title, url, false);
                    } else {
                        SimpleToast.showShort(songSearchResultItem.snippet.title + " no está disponible. Se descargarán las otras canciones");
                    }
                }

                @Override
                public void onGetRealUrlError(String url, String realProviderName) {
                    SimpleToast.showShort(songSearchResultItem.snippet.title + " no está disponible. Se descargarán las otras canciones");
                }
            });
        }
    }

    /**
     * Downloads to a temporary file in the cache. On success the file is moved into the app's
     * storage folder and registered as a completed download. name is both the notification title
     * and, through Str.buildFileName, the file name: name "A/B" with video false gives "A -
     * B.mp3". The method returns right after enqueuing, and the rest happens on the polling
     * thread.
     */
    public static void downloadMp3OrVideo(final String name, String url, boolean video) {

        DownloadManager downloadManager = (DownloadManager) TallezaUtilities.context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(name);
        // Sends a fixed mobile-browser User-Agent with the download request.
        request.addRequestHeader("User-Agent", "Mozilla/5.0 (Linux; Android 5.1.1; Nexus 6 Build/LYZ28E) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/64.0.3282.167 Mobile Safari/537.36");
        // Keeps the system notification visible during the download and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);
        // The MIME type and the file extension below both follow the video flag: video/mp4 with
        // .mp4, or audio/mpeg with .mp3.
        request.setMimeType(video ? "video/mp4" : "audio/mpeg");
        request.allowScanningByMediaScanner();
        // getExternalCacheDir returns null when external storage is unavailable, hence the
        // fallback to Storage.getExternalStoragePath.
        File downloadsDir = TallezaUtilities.context.getExternalCacheDir();
        if (downloadsDir == null) {
            downloadsDir = new File(Storage.getExternalStoragePath());
        }
        // Creates the whole folder chain when it is missing, so the destination URI points into an
        // existing directory.
        if (!downloadsDir.exists()) {
            downloadsDir.mkdirs();
        }
        final File tmpFileDestination = new File(downloadsDir, Str.buildFileName(name, video ? "mp4" : "mp3"));
        // Removes any leftover file from an earlier download of the same title, so the new
        // download starts with an empty destination.
        tmpFileDestination.delete();

        request.setDestinationUri(Uri.fromFile(tmpFileDestination));

        // Placed at the top-left edge, near the notification bar that the message points to.
        Toast toast = Toast.makeText(TallezaUtilities.context, "↑↑↑ La descarga la podrás controlar en la barra de notificaciones", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.LEFT, 0, 0);
        toast.show();
        // Only the enqueue is guarded here: a rejected request shows a failure toast and no
        // polling thread is started.
        try {
            final long downloadId = downloadManager.enqueue(request);
            // Polls once per second. STATUS_PENDING and STATUS_PAUSED match no branch, so the loop
            // keeps waiting through them.
            new Thread() {
                @Override
                public void run() {
                    boolean downloading = true;
                    while (downloading) {
                        Cursor cursor = null;
                        try {
                            DownloadManager.Query q = new DownloadManager.Query();
                            q.setFilterById(downloadId);

                            cursor = downloadManager.query(q);
                            // Filtering by id yields at most one row; if the entry is gone, getInt
                            // throws and the catch ends polling.
                            cursor.moveToFirst();
                            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            if (status == DownloadManager.STATUS_RUNNING) {
                                Logs.verbose("downloadMp3OrVideo", "DOWNLOADING. Id: " + downloadId);
                            } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                Logs.verbose("downloadMp3OrVideo", "SUCCESSFUL. Id: " + downloadId);
                                // Move the finished file out of the cache into the app's storage folder
                                File savedFile = new File(Storage.getStorageDirectory(Application.getString(R.string.app_name)), Str.buildFileName(name, video ? "mp4" : "mp3"));
                                // The file is moved out of the cache path before
                                // remove(downloadId), which deletes the entry together with any
                                // file still at that path. addCompletedDownload then lists the
                                // moved file in Downloads with a completion notification.
                                Files.moveFile(tmpFileDestination, savedFile);
                                // Deletes whatever is still left at the cache path after the move.
                                tmpFileDestination.delete();
                                downloadManager.addCompletedDownload(name, Application.getString(R.string.app_name), true, video ? "video/mp4" : "audio/mpeg", savedFile.getAbsolutePath(), savedFile.length(), true);
                                downloadManager.remove(downloadId);
                                downloading = false;
                            } else if (status == DownloadManager.STATUS_FAILED) {
                                Logs.verbose("downloadMp3OrVideo", "FAILED. Id: " + downloadId);
                                downloading = false;
                            }
                            cursor.close();
                            // The sleep is inside the try, so an interrupt also ends polling
                            // through the catch.
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            // Any exception, such as a missing row or an interrupt, stops polling;
                            // the cursor is closed here because the close above was skipped.
                            Logs.verbose("downloadMp3OrVideo", "Exception: " + e.getMessage());
                            e.printStackTrace();
                            downloading = false;
                            if (cursor != null) cursor.close();
                        }
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
            SimpleToast.showLong("No se pudo iniciar la descarga de " + name);
        }

    }

    /**
     * Downloads an update package named after title into the external cache and, once it succeeds,
     * asks on the UI thread whether to install it. For example, title "My App" is saved as
     * "My_App.apk". Unlike downloadMp3OrVideo, the enqueue is not wrapped in a try, so a rejected
     * request throws to the caller.
     */
    public static void startDownloadManager(final Activity activity, final String title, String updateLinkToDownload) {
        DownloadManager downloadManager = (DownloadManager) TallezaUtilities.context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(updateLinkToDownload));
        request.setTitle(title);
        request.addRequestHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/57.0.2987.133 Safari/537.36");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);
        request.allowScanningByMediaScanner();
        File fileDownload = new File(TallezaUtilities.context.getExternalCacheDir(), title.replace(" ", "_") + ".apk");
        // The absolute path is captured now for the installer intent that the dialog callback
        // builds later.
        final String downloadAbsolutePath = fileDownload.getAbsolutePath();
        // Clears a previous copy so the new download starts with an empty destination.
        fileDownload.delete();
        request.setDestinationUri(Uri.fromFile(fileDownload));
        final long downloadId = downloadManager.enqueue(request);
        Toast toast = Toast.makeText(TallezaUtilities.context, "La descarga la podrás controlar en la barra de notificaciones", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.LEFT, 0, 0);
        toast.show();
        // Polls every two seconds until the download succeeds or fails; any other status keeps the
        // loop going.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean downloading = true;
                while (downloading) {
                    Cursor cursor = null;
                    try {
                        DownloadManager.Query q = new DownloadManager.Query();
                        q.setFilterById(downloadId);
                        cursor = downloadManager.query(q);
                        cursor.moveToFirst();
                        int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            // Dialogs have to be built on the main thread, so the prompt is posted
                            // there while this thread stops polling.
                            Threads.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Any error while building or showing the dialog is dropped,
                                    // and the downloaded file stays at the cache path.
                                    try {
                                        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
                                        builder.title("Descarga completada");
                                        builder.content("La descarga de " + title + " ha finalizado y podrás encontrarla en la aplicación \"Descargas\" de android. ¿Deseas instalar ahora?");
                                        builder.positiveText("Instalar " + title);
                                        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                dialog.cancel();
                                                // Builds the install intent from the path saved
                                                // before the download started.
                                                Intent installerIntent = IntentUtilities.getInstallerIntent(downloadAbsolutePath);
                                                activity.startActivity(installerIntent);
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
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            downloading = false;
                        } else if (status == DownloadManager.STATUS_FAILED) {
                            Logs.verbose("startDownloadManager", "FAILED. Id: " + downloadId);
                            downloading = false;
                        }
                        // close and sleep sit inside the try, so an exception skips both; the
                        // catch then closes the cursor and ends the loop.
                        cursor.close();
                        Thread.sleep(2000);
                    } catch (Exception e) {
                        e.printStackTrace();
                        downloading = false;
                        if (cursor != null) cursor.close();
                    }
                }
            }
        }).start();
    }
}
