/*
 * Helps the user install the update by hand, from a screen with an install button and a
 * storage-settings button. The install button installs an already downloaded valid APK; if there
 * is none, it starts a download of the cached APK URL with this activity as listener. Download
 * errors and exceptions lead to showProblemDialog, a static helper that UpdateManagerActivity also
 * uses. It offers to open the APK URL in a browser or to copy it to the clipboard.
 */
package es.talleza.updatemanager.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talleza.utilities.Clipboard;
import com.talleza.utilities.SimpleToast;
import com.talleza.utilities.Threads;

import es.talleza.updatemanager.R;
import es.talleza.updatemanager.UpdateManager;
import es.talleza.updatemanager.interfaces.UpdateManagerUpdateListener;
import es.talleza.updatemanager.model.Version;
import es.talleza.updatemanager.ui.DialogsHelper;
import es.talleza.updatemanager.ui.IntentUtilities;

public class UpdateManagerManualInstallActivity extends AppCompatActivity implements UpdateManagerUpdateListener, View.OnClickListener {

    /**
     * Builds and shows the dialog inside Threads.runOnUiThread. The positive button opens the APK
     * URL with ACTION_VIEW; the neutral button copies it and shows a short toast.
     */
    public static void showProblemDialog(final Activity activity) {
        try {
            Threads.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
                    builder.title("Tenemos un problema");
                    builder.content("No hemos podido realizar la descarga del apk. " +
                            "Podemos abrir la url del apk en el navegador " +
                            "o puedes hacerlo tu mismo. " +
                            "Si usas un navegador con pestañas como Chrome " +
                            "debes cerrar antes todas las pestañas " +
                            "porque sino no descargará. " +
                            "También puedes copiar la url del apk al portapapeles, " +
                            "pegarla en el navegador, descargar e instalar. " +
                            "Te ofrecemos todas las opciones!");
                    builder.positiveText("Lanzar navegador");
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            // Both buttons read the URL from the cached description when clicked,
                            // not when the dialog is built.
                            i.setData(Uri.parse(Version.getUpdateJsonOffline(false).apkUrl));
                            activity.startActivity(i);
                        }
                    });
                    builder.neutralText("Copiar la url al portapapeles");
                    builder.onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Clipboard.copyText(Version.getUpdateJsonOffline(false).apkUrl);
                            SimpleToast.showShort("¡Copiada al portapapeles!");
                        }
                    });
                    builder.show();
                }
            });
        } catch (Exception ex) {
            // A failure while scheduling the dialog is only printed, so the caller never sees an
            // exception.
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_up_man_help_install);
        getSupportActionBar().setTitle(R.string.UpdateManagerManualInstallActivityToolbarTitle);
        // The label becomes "Instalar" only when a valid download already exists as the screen
        // opens. It is not updated if a download finishes later, but the click handler checks
        // again.
        if (UpdateManager.getInstance().haveAValidUpdateDownloaded()) {
            Button bt = (Button) findViewById(R.id.installButton);
            bt.setText("Instalar");
        }
        findViewById(R.id.installButton).setOnClickListener(this);
        findViewById(R.id.storageSettings).setOnClickListener(this);
    }

    @Override
    public void onUpdateDownloadStart() {

    }

    @Override
    public void onUpdateDownloadReady(String resultDownloadPath) {

    }

    @Override
    public void onUpdateDownloadError(int error) {
        // A failed download started from this screen shows the problem dialog with the browser and
        // clipboard options.
        UpdateManagerManualInstallActivity.showProblemDialog(this);
    }

    @Override
    public void onNeedToUninstallPackage(String packageName) {

    }

    @Override
    public void onNoUpdateAvailable() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.installButton) {
            try {
                // The check runs again at click time. Without a valid APK, a download of the
                // cached APK URL starts with this activity as listener; otherwise the installer
                // opens for the stored download path.
                if (!UpdateManager.getInstance().haveAValidUpdateDownloaded()) {
                    DialogsHelper.startDownloadManager(this, Version.getUpdateJsonOffline(false).apkUrl, this);
                } else {
                    startActivity(IntentUtilities.getInstallerIntent(UpdateManager.getInstance().getApkDownloadPath()));
                }
            } catch (Exception ex) {
                // Any exception from starting the download or the installer falls back to the
                // problem dialog; if that call throws, the inner catch calls it once more.
                try {
                    UpdateManagerManualInstallActivity.showProblemDialog(this);
                } catch (Exception ex2) {
                    UpdateManagerManualInstallActivity.showProblemDialog(this);
                }
            }
        } else if (id == R.id.storageSettings) {
            startActivity(IntentUtilities.getIntentForStorageSettings());
        }
    }
}
