/*
 * Shows the update prompt. On creation it reads the cached update description and fills the title,
 * notes and button labels from it, writes the day's pop-up key to the disk cache, then fetches a
 * fresh description on a background thread that replaces the shared volatile field. The install
 * button opens the installer for the downloaded APK path, and the help button either downloads the
 * APK URL or opens a help link. Back, home and the close item all go through finishApp, which ends
 * the whole application for a mandatory update or an unreadable description, and otherwise closes
 * only this screen.
 */
package es.talleza.updatemanager.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talleza.utilities.DiskCache;
import com.talleza.utilities.Logs;

import es.talleza.updatemanager.R;
import es.talleza.updatemanager.UpdateManager;
import es.talleza.updatemanager.configurations.Constants;
import es.talleza.updatemanager.interfaces.UpdateManagerUpdateListener;
import es.talleza.updatemanager.model.Version;
import es.talleza.updatemanager.ui.DialogsHelper;
import es.talleza.updatemanager.ui.IntentUtilities;

public class UpdateManagerActivity extends AppCompatActivity implements View.OnClickListener, UpdateManagerUpdateListener {

    private Button installButton;
    private Button helpButton;
    private UpdateManager instance;
    /**
     * The refresh thread started in onCreate writes this field and the UI thread reads it, hence
     * volatile. It stays null if the cached read fails: the menu code checks for that, and in
     * finishApp a null ends in the catch branch.
     */
    private volatile Version offlineVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_up_man_dialog);
        getSupportActionBar().setTitle(R.string.app_name);
        UpdateManager.getInstance().trackScreeen("Ventana actualización");
        UpdateManager.getInstance().trackEvent("Dialog", "Show Default", false);
        try {
            instance = UpdateManager.getInstance();

            // If this read throws, the rest of the setup, including the button listeners, is
            // skipped and the exception is only logged.
            offlineVersion = Version.getUpdateJsonOffline(false);
            installButton = (Button) findViewById(R.id.installButton);
            installButton.setOnClickListener(this);
            installButton.setText(offlineVersion.okButtonLabel);
            helpButton = (Button) findViewById(R.id.helpButton);
            helpButton.setOnClickListener(this);
            helpButton.setText(offlineVersion.helpButtonLabel);

            ((TextView) findViewById(R.id.updateTitle)).setText(offlineVersion.popupTitle);
            ((TextView) findViewById(R.id.updateNotes)).setText(offlineVersion.popupContent);

            // The key combines the version code and the current day, so a separate entry is
            // written for each day and each app version.
            DiskCache.get().put(Constants.getPopUpDateKey(), false, 86400);

            // The fetched description only replaces the field; labels already on screen keep the
            // values set above. A failed fetch is ignored, so the cached copy stays in use.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        offlineVersion = Version.getUpdateJsonOnline();
                    } catch (Exception e) {
                    }
                }
            }).start();


        } catch (Exception ex) {
            Logs.logException(ex);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.up_man_menu_update, menu);
        // When the cached read in onCreate failed, the close item keeps the title from the menu
        // resource.
        if (offlineVersion != null) {
            MenuItem item = menu.findItem(R.id.close);
            item.setTitle(offlineVersion.cancelButtonLabel);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // finishApp may already finish this activity or the whole application; the default back
        // handling still runs after it.
        finishApp();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow and the close item both go through finishApp and return false; any other
        // item goes to the default handling.
        if (item.getItemId() == android.R.id.home || item.getItemId() == R.id.close) {
            finishApp();

        } else {
            return super.onOptionsItemSelected(item);
        }
        return false;
    }

    private void finishApp() {
        instance.trackEvent("showUpdateDialog", "click on cancel button", false);
        // A null offlineVersion throws on the next line and reaches the catch branch, so it is
        // treated the same as a read error.
        try {
            Logs.error(Constants.LOG_TAG, "Mandatory Window: " + offlineVersion.isMandatoryUpdate);
            if (offlineVersion.isMandatoryUpdate == 1) {
                //Actualización obligatoria: se cierra la aplicación
                IntentUtilities.finishApplication();
            } else {
                finish();
            }
        } catch (Exception ex) {
            //Si la obtención del JSON tiene algún error se cierra directamente la aplicación
            IntentUtilities.finishApplication();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.installButton) {
            startActivity(IntentUtilities.getInstallerIntent(instance.getApkDownloadPath()));
            instance.trackEvent("showUpdateDialog", "click on install button", false);
        } else if (id == R.id.helpButton) {
            // The help label decides the action. When it equals "descarga manual" ignoring case,
            // the APK URL from a new cached read is downloaded with this activity as listener, so
            // a failure reaches onUpdateDownloadError. Any other label opens helpButtonUrl with
            // ACTION_VIEW.
            if (offlineVersion.helpButtonLabel.toLowerCase().equals("descarga manual")) {
                DialogsHelper.startDownloadManager(this, Version.getUpdateJsonOffline(false).apkUrl, this);
            } else {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(offlineVersion.helpButtonUrl));
                startActivity(i);
            }
            instance.trackEvent("showUpdateDialog", "click on help button", false);
        }
    }

    @Override
    public void onUpdateDownloadStart() {

    }

    @Override
    public void onUpdateDownloadReady(String resultDownloadPath) {

    }

    @Override
    public void onUpdateDownloadError(int error) {
        // Only a download error gets a response in this screen: the shared problem dialog, which
        // offers to open or copy the APK URL. The other callbacks do nothing.
        UpdateManagerManualInstallActivity.showProblemDialog(this);
    }

    @Override
    public void onNoUpdateAvailable() {

    }

    @Override
    public void onNeedToUninstallPackage(String packageName) {

    }
}
