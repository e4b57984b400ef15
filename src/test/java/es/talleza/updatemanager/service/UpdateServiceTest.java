/*
 * Tests the update service flow end to end. The manager stores its configuration and arms a
 * repeating alarm that starts UpdateService, and a boot broadcast re-arms that alarm. A newer
 * version is downloaded and reported to the listener, or, with no listener, raises a notification
 * and opens the update window. Further cases cover no newer version with an old package to
 * uninstall, and a failed download that tries an alternate URL before reporting the error.
 * runService runs onHandleIntent on a worker thread while the test thread completes the downloads,
 * and settle joins the worker and then idles the main looper.
 */
package es.talleza.updatemanager.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.talleza.utilities.DiskCache;
import com.talleza.utilities.StandIns;

import es.talleza.updatemanager.UpdateManager;
import es.talleza.updatemanager.activities.UpdateManagerActivity;
import es.talleza.updatemanager.configurations.DownloadErrorReasons;
import es.talleza.updatemanager.interfaces.UpdateManagerUpdateListener;
import es.talleza.updatemanager.receivers.AlarmReceiver;
import es.talleza.rescuelib.RescueLib;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    /**
     * Each listener callback appends one entry here, so one string comparison checks both the
     * callbacks and their order.
     */
    private final List<String> calls = new ArrayList<>();
    private Application app;
    private DownloadManager downloads;

    private final UpdateManagerUpdateListener listener = new UpdateManagerUpdateListener() {
        @Override
        public void onUpdateDownloadReady(String downloadedApkURI) {
            // Keeps only the file name, so the assertion does not depend on where the cache
            // directory lives.
            calls.add("ready " + new File(downloadedApkURI).getName());
        }

        @Override
        public void onUpdateDownloadError(int reason) {
            calls.add("error " + reason);
        }

        @Override
        public void onUpdateDownloadStart() {
            calls.add("start");
        }

        @Override
        public void onNoUpdateAvailable() {
            calls.add("no update");
        }

        @Override
        public void onNeedToUninstallPackage(String appPackageToUninstall) {
            calls.add("uninstall " + appPackageToUninstall);
        }
    };

    @Before
    public void setUp() throws Exception {
        StandIns.initUtilities();
        StandIns.initRescue();
        app = RuntimeEnvironment.getApplication();
        downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @After
    public void tearDown() {
        UpdateManager.getInstance().onDestroy();
    }

    private static UpdateManager startAsTheApp() {
        return StandIns.startUpdateManager(RescueLib.getInstance().getUpdateManagerEndpoint("http://api.example/api/force_update/"));
    }

    /** Runs the service's work on its own thread, as IntentService does. */
    private Thread runService() {
        // create() runs the service's onCreate, and onHandleIntent is then called directly with an
        // empty Intent.
        final UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                service.onHandleIntent(new Intent());
            }
        });
        worker.start();
        return worker;
    }

    private void settle(Thread worker) throws InterruptedException {
        // Waits at most 30 s. If the worker is still running, the test goes on and the assertions
        // decide.
        worker.join(30000);
        // Runs whatever the worker posted to the main looper before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void managerKeepsItsConfigurationAndArmsTheAlarmThatTheReceiversAct() throws Exception {
        startAsTheApp();
        // The base URL passed in was http, yet the stored configuration holds the https form that
        // getUpdateManagerEndpoint produced.
        assertTrue(DiskCache.get().getAsString("UpdateManagerConfiguration").contains("https://api.example/api/force_update/"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The alarm repeats every 2 hours, which is 7,200,000 ms.
        assertEquals(TimeUnit.HOURS.toMillis(2), alarm.getIntervalMs());

        // Firing the alarm's PendingIntent and idling the looper is enough for the receiver to
        // start UpdateService.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Cancelling needs a PendingIntent equal to the scheduled one: the same request code 101
        // and an AlarmReceiver intent. That leaves zero alarms, and the boot broadcast brings the
        // count back to exactly one.
        alarms.cancel(PendingIntent.getBroadcast(app, 101, new Intent(app, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void newerVersionIsDownloadedAndReadyReachesTheListener() throws Exception {
        startAsTheApp().checkForUpdates(listener);
        Thread worker = runService();
        // Completes the first queued download as successful while the worker runs, and keeps the
        // request so its URL can be checked.
        DownloadManager.Request request = StandIns.finishDownload(downloads, 1, DownloadManager.STATUS_SUCCESSFUL, false);
        settle(worker);

        assertEquals("http://api.example/descargas/musica-2.apk", shadowOf(request).getUri().toString());
        // "start" comes first, then "ready" with the name of the file the service saved to.
        assertEquals("[start, ready updaterev_2.apk]", calls.toString());
    }

    @Test
    public void readyWithoutAListenerNotifiesAndOpensTheUpdateWindow() throws Exception {
        startAsTheApp();
        Thread worker = runService();
        StandIns.finishDownload(downloads, 1, DownloadManager.STATUS_SUCCESSFUL, true);
        settle(worker);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The ready notification is looked up by id 5000.
        assertNotNull(shadowOf(notifications).getNotification(5000));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateManagerActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void noNewerVersionSaysSoAndAsksToUninstallTheOldPackage() throws Exception {
        // Registers an installed package named mx.evdetra.lite, which the service then asks to
        // uninstall.
        PackageInfo old = new PackageInfo();
        old.packageName = "mx.evdetra.lite";
        shadowOf(app.getPackageManager()).installPackage(old);
        // This version JSON offers nothing newer, so no download is expected and the worker is
        // settled at once.
        StandIns.startUpdateManager("http://api.example/updates/current.json").checkForUpdates(listener);

        settle(runService());

        assertEquals("[no update, uninstall mx.evdetra.lite]", calls.toString());
    }

    @Test
    public void failedDownloadTriesTheAlternateUrlAndThenReportsTheError() throws Exception {
        startAsTheApp().checkForUpdates(listener);
        Thread worker = runService();
        // Both attempts fail: download 1 is the direct link and download 2 is the alternate.
        StandIns.finishDownload(downloads, 1, DownloadManager.STATUS_FAILED, false);
        DownloadManager.Request alternate = StandIns.finishDownload(downloads, 2, DownloadManager.STATUS_FAILED, false);
        settle(worker);

        // The alternate page resolves, through the hard-trick server, to the direct APK link.
        assertEquals("http://api.example/descargas/musica-2.apk", shadowOf(alternate).getUri().toString());
        // The host's DownloadManager gives no failure reason, so the service reports its exception.
        assertEquals("[start, start, error " + DownloadErrorReasons.ERROR_EXCEPTION.getReason() + "]", calls.toString());
    }
}
