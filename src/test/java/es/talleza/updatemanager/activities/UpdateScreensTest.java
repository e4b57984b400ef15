/*
 * Checks the update screens against a fetched version description. The update window shows the
 * JSON texts and starts the package installer for a downloaded APK, closing a mandatory update
 * starts the exit activity, and manual install downloads first and installs once an APK exists.
 * Each test starts the UpdateManager through StandIns with a version JSON URL and fetches that
 * JSON on its own thread. Activities are opened inside StandIns.runAndSettle so their background
 * work finishes before the assertions. tearDown calls onDestroy on the singleton so one test's
 * manager does not leak into the next.
 */
package es.talleza.updatemanager.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.StandIns;

import es.talleza.rescuelib.RescueLib;
import es.talleza.updatemanager.R;
import es.talleza.updatemanager.UpdateManager;
import es.talleza.updatemanager.model.Version;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UpdateScreensTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIns.initUtilities();
        StandIns.initRescue();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // UpdateManager is reached through getInstance, so without this its state would carry into
        // the next test.
        UpdateManager.getInstance().onDestroy();
    }

    /** The update manager with the version JSON fetched, as UpdateService leaves it. */
    private UpdateManager startWithVersion(String jsonUrl) throws InterruptedException {
        UpdateManager manager = StandIns.startUpdateManager(jsonUrl);
        // The JSON is fetched on a separate thread, and runAndSettle waits for that work before
        // the manager is returned.
        StandIns.runAndSettle(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Version.getUpdateJsonOnline();
                    }
                }).start();
            }
        });
        return manager;
    }

    /** The APK in place, as a finished download leaves it. */
    private static void downloaded(UpdateManager manager) throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "updaterev_2.apk");
        // Only an empty file is created. These tests look at the file's name and path, never its
        // content.
        new FileOutputStream(apk).close();
        // Storing the path under the manager's download-URI key is what makes the screens treat
        // the update as downloaded.
        ExpirablePreferences.write(manager.getSharedPreferenceKeyForDownloadUpdateUri(), apk.getAbsolutePath());
    }

    private static <T extends Activity> T open(final Class<T> screen) throws InterruptedException {
        // A one-element array lets the anonymous Runnable hand the built activity back, since
        // captured locals must be final.
        final Object[] activity = new Object[1];
        StandIns.runAndSettle(new Runnable() {
            @Override
            public void run() {
                activity[0] = Robolectric.buildActivity(screen).setup().get();
            }
        });
        return screen.cast(activity[0]);
    }

    private static void assertInstaller(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The installer receives a content URI built from the file name, not the absolute path
        // written by downloaded().
        assertEquals("content://mx.evdetra/downloads/updaterev_2.apk", intent.getData().toString());
    }

    @Test
    public void updateWindowShowsTheJsonTextsAndInstallsTheDownload() throws Exception {
        // The endpoint comes from RescueLib for the given base URL. The manual-install test uses
        // the same endpoint, so both see the same version texts.
        downloaded(startWithVersion(RescueLib.getInstance().getUpdateManagerEndpoint("http://api.example/api/force_update/")));
        UpdateManagerActivity activity = open(UpdateManagerActivity.class);

        assertEquals("Hay una nueva versión disponible", ((TextView) activity.findViewById(R.id.updateTitle)).getText().toString());
        assertEquals("Descarga manual", ((Button) activity.findViewById(R.id.helpButton)).getText().toString());
        activity.findViewById(R.id.installButton).performClick();
        assertInstaller(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void closingAMandatoryUpdateEndsTheApp() throws Exception {
        startWithVersion("http://api.example/updates/mandatory.json");
        UpdateManagerActivity activity = open(UpdateManagerActivity.class);

        shadowOf(activity).clickMenuItem(R.id.close);

        // The exit screen is started through the application context, so it is read from the
        // application's shadow, not the activity's.
        assertEquals(UpdateManagerExitApplicationActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void manualInstallDownloadsWhenNothingIsDownloadedAndInstallsOtherwise() throws Exception {
        UpdateManager manager = startWithVersion(RescueLib.getInstance().getUpdateManagerEndpoint("http://api.example/api/force_update/"));
        UpdateManagerManualInstallActivity activity = open(UpdateManagerManualInstallActivity.class);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

        // No APK is stored yet, so the install button queues a download, which
        // StandIns.lastDownload then returns.
        activity.findViewById(R.id.installButton).performClick();
        DownloadManager.Request request = StandIns.lastDownload(downloads);
        assertEquals("http://api.example/descargas/musica-2.apk", shadowOf(request).getUri().toString());
        // After the download is marked failed, the loop polls up to 100 times at 50 ms (about 5
        // s), idling the main looper until a MaterialDialog is the latest dialog.
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof MaterialDialog); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("a failed download offers the browser and the clipboard", "Tenemos un problema",
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());

        // With the APK in place, a freshly opened screen labels the button "Instalar", and
        // clicking it starts the installer instead of a download.
        downloaded(manager);
        activity = open(UpdateManagerManualInstallActivity.class);
        Button install = (Button) activity.findViewById(R.id.installButton);
        assertEquals("Instalar", install.getText().toString());
        install.performClick();
        assertInstaller(shadowOf(activity).getNextStartedActivity());
    }
}
