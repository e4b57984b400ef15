/*
 * Checks what MainActivity offers around the search: server popups, update prompts, uninstall
 * offers for old packages, the rating dialog and ads. Dialogs are found by title among those
 * showing, newest first. Started activities are drained from the application's queue until one of
 * the wanted kind turns up. Restarts, popup requests and button clicks run through
 * StandIns.runUntilQuiet. Downloads are ended with StandIns.finishDownload, given a running count
 * and a final status, and later effects are polled with StandIns.settleUntil.
 */
package mx.evdetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belbelix.sdk.nativead.StreamAdBaseAdapter;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdView;
import com.talleza.utilities.Preferences;
import com.talleza.utilities.StandIns;
import com.talleza.utilities.popupmanager.PopupManager;

import es.talleza.rescuelib.RescueLib;
import es.talleza.sar.SAR;
import es.talleza.updatemanager.UpdateManager;
import es.talleza.updatemanager.activities.UpdateManagerActivity;
import es.talleza.updatemanager.service.UpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import mx.evdetra.core.Dialogs;
import mx.evdetra.core.Router;
import mx.evdetra.core.Str;
import mx.evdetra.fragments.SettingsFragment;

/** What the app offers around the search: popups, update prompts, rating and ads. */
public class StartJobsTest extends AppTestCase {

    private static MaterialDialog dialogTitled(String title) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The search runs newest first, so the latest dialog showing that title wins; when none
        // matches, an AssertionError is thrown, which waitFor catches to keep polling.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog instanceof MaterialDialog && dialog.isShowing()
                    && title.equals(((MaterialDialog) dialog).getTitleView().getText().toString())) {
                return (MaterialDialog) dialog;
            }
        }
        throw new AssertionError("No dialog " + title);
    }

    /** The next started activity of this kind (others started meanwhile, such as ads, are passed over). */
    private static Intent nextStarted(String className) {
        Intent intent;
        // Every intent read here is consumed, including the ones passed over, so later calls never
        // see them.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Explicit intents are matched by class name and implicit ones by action, so callers
            // pass either.
            String started = intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
            if (className.equals(started)) return intent;
        }
        throw new AssertionError("Nothing started: " + className);
    }

    private void showPopup(final String url, final boolean force) throws Exception {
        StandIns.runUntilQuiet(new Runnable() {
            @Override
            public void run() {
                PopupManager.request(activity, url, force, activity);
            }
        });
    }

    private void click(final MaterialDialog dialog, final DialogAction action) throws Exception {
        StandIns.runUntilQuiet(new Runnable() {
            @Override
            public void run() {
                dialog.getActionButton(action).performClick();
            }
        });
    }

    private MainActivity startAgain() throws Exception {
        // A one-element array carries the activity out, because the anonymous Runnable can only
        // capture final locals and can still write into the array's slot.
        final MainActivity[] started = new MainActivity[1];
        StandIns.runUntilQuiet(new Runnable() {
            @Override
            public void run() {
                started[0] = Robolectric.buildActivity(MainActivity.class).setup().get();
            }
        });
        return started[0];
    }

    /** The update manager as MusicApplication builds it, with this screen as its listener. */
    private void listenToUpdates(String jsonUrl) {
        // The current UpdateManager is shut down before a new one checks for updates. The
        // UpdateService is then created and sent a start command by hand, because Robolectric does
        // not run services the app starts.
        UpdateManager.getInstance().onDestroy();
        StandIns.startUpdateManager(jsonUrl).checkForUpdates(activity);
        Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
    }

    private void waitFor(final String dialogTitle) throws Exception {
        StandIns.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    // dialogTitled throws until the dialog shows, and returning false lets
                    // settleUntil keep polling.
                    return dialogTitled(dialogTitle) != null;
                } catch (AssertionError notYet) {
                    return false;
                }
            }
        });
    }

    @Test
    public void serverPopupAtStartOpensItsPageInTheAppAndItsButtonsAct() throws Exception {
        // The popup shown at startup is clicked; its positive button must open BrowserActivity
        // with the page address in the "url" extra.
        click(dialogTitled("Novedades"), DialogAction.POSITIVE);
        Intent page = nextStarted(BrowserActivity.class.getName());
        assertEquals("http://messages.example/admin/news.html", page.getStringExtra("url"));
        // The browser is built from that exact intent, and its WebView must load the same page.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, page).setup().get();
        assertEquals("http://messages.example/admin/news.html",
                shadowOf(find(browser.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());

        // The popup is requested again for each button: neutral opens the Settings tab and
        // negative only closes the dialog.
        showPopup("http://messages.example/admin/msg.json", true);
        click(dialogTitled("Novedades"), DialogAction.NEUTRAL);
        assertTrue("settings", activity.getSupportFragmentManager().findFragmentByTag("others_fragment") instanceof SettingsFragment);

        showPopup("http://messages.example/admin/msg.json", true);
        MaterialDialog popup = dialogTitled("Novedades");
        click(popup, DialogAction.NEGATIVE);
        assertTrue(!popup.isShowing());
    }

    @Test
    public void popupsOpenAnExternalPageDownloadAnApkToInstallAndClearTheCache() throws Exception {
        showPopup("http://messages.example/rules/external.json", false);
        click(dialogTitled("Síguenos"), DialogAction.POSITIVE);
        // The external popup opens its page with an ACTION_VIEW intent.
        assertEquals("http://messages.example/admin/news.html", nextStarted(Intent.ACTION_VIEW).getDataString());

        showPopup("http://messages.example/rules/apk.json", false);
        click(dialogTitled("Música 2"), DialogAction.POSITIVE);
        DownloadManager.Request apk = StandIns.finishDownload(downloads, 1, DownloadManager.STATUS_SUCCESSFUL, true);
        // The APK request's title drops the accent of the popup title.
        assertEquals("Musica 2", shadowOf(apk).getTitle().toString());
        waitFor("Descarga completada");
        click(dialogTitled("Descarga completada"), DialogAction.POSITIVE);
        // Confirming the finished download opens the APK through a content URI under mx.evdetra.
        assertEquals("content://mx.evdetra/downloads/Musica_2.apk", nextStarted(Intent.ACTION_VIEW).getDataString());

        showPopup("http://messages.example/rules/apk.json", false);
        dialogTitled("Música 2").getActionButton(DialogAction.POSITIVE).performClick();
        // This time the second download fails.
        StandIns.finishDownload(downloads, 2, DownloadManager.STATUS_FAILED, false);
        // All thread stacks are polled until no frame belongs to a class named with Router's
        // prefix, so handling of the failed download has ended before the next popup is requested.
        StandIns.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                    for (StackTraceElement frame : stack) {
                        if (frame.getClassName().startsWith(Router.class.getName())) return false;
                    }
                }
                return true;
            }
        });

        showPopup("http://messages.example/rules/cache.json", false);
        // The cache popup's neutral button must clear the app's user data.
        click(dialogTitled("Problemas"), DialogAction.NEUTRAL);
        assertTrue(shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared());
    }

    @Test
    public void updateReadyAndUpdateErrorReachTheUser() throws Exception {
        // The update JSON address is taken from RescueLib's endpoint for
        // Str.UPDATE_MANAGER_ENDPOINT.
        String jsonUrl = RescueLib.getInstance().getUpdateManagerEndpoint(Str.UPDATE_MANAGER_ENDPOINT);
        listenToUpdates(jsonUrl);
        StandIns.finishDownload(downloads, 1, DownloadManager.STATUS_SUCCESSFUL, true);
        // The test waits for the notification with id 5000, and after that an
        // UpdateManagerActivity must have been started.
        StandIns.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                return shadowOf(notifications).getNotification(5000) != null;
            }
        });
        assertNotNull(nextStarted(UpdateManagerActivity.class.getName()));

        // The downloaded APK is gone: the next check downloads again, and both links fail.
        new java.io.File(UpdateManager.getInstance().getApkDownloadPath()).delete();
        listenToUpdates(jsonUrl);
        // Requests 2 and 3 fail, so both download links of the second check fail.
        StandIns.finishDownload(downloads, 2, DownloadManager.STATUS_FAILED, false);
        StandIns.finishDownload(downloads, 3, DownloadManager.STATUS_FAILED, false);
        waitFor("Hay una nueva versión disponible");
        // The update dialog's content must be the download error text.
        assertEquals(activity.getString(R.string.update_manager_push_download_error),
                dialogTitled("Hay una nueva versión disponible").getContentView().getText().toString());
    }

    @Test
    public void oldPackagesAreOfferedForUninstall() throws Exception {
        // Both packages are added to Robolectric's package manager, so the app finds them
        // installed.
        for (String old : new String[]{"mx.ymusicv2", "mx.evdetra.lite"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = old;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        // The restart runs the startup check, which offers mx.ymusicv2 first.
        activity = startAgain();
        click(dialogTitled("¡Leer con mucha atención!"), DialogAction.POSITIVE);
        assertEquals("package:mx.ymusicv2", nextStarted(Intent.ACTION_UNINSTALL_PACKAGE).getDataString());

        // A later update check offers the uninstall again, now for the remaining package.
        listenToUpdates("http://api.example/updates/current.json");
        waitFor("¡Leer con mucha atención!");
        click(dialogTitled("¡Leer con mucha atención!"), DialogAction.POSITIVE);
        assertEquals("package:mx.evdetra.lite", nextStarted(Intent.ACTION_UNINSTALL_PACKAGE).getDataString());
    }

    private static SAR shownRating() {
        // Returns the first SAR dialog still showing, in the order dialogs were shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof SAR && dialog.isShowing()) return (SAR) dialog;
        }
        throw new AssertionError("No rating dialog");
    }

    private static void rate(SAR sar, float stars) {
        RatingBar bar = (RatingBar) sar.findViewById(es.talleza.sar.R.id.sar_rating);
        bar.setRating(stars);
        // The listener is called by hand with fromUser true, as a touch would report it.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
    }

    @Test
    public void ratingAtItsSessionReachesTheStoreAndFeedbackReachesTheEmail() throws Exception {
        // The stored session count is set before the restart so that the rating dialog shows at
        // startup.
        Preferences.writeSharedPreference("sar_session_count", 6);
        activity = startAgain();
        rate(shownRating(), 5);
        // Idling the main looper lets the rating's posted work start the store link and show the
        // toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=mx.evdetra", nextStarted(Intent.ACTION_VIEW).getDataString());
        assertEquals("Danos también 5 estrellas en Google Play para que sigamos mejorando!", ShadowToast.getTextOfLatestToast());

        // The rating dialog is shown directly for the low-rating path.
        Dialogs.showRateDialog(activity, true);
        SAR sar = shownRating();
        rate(sar, 2);
        // Two stars give a thank-you toast, and the dialog stays open for feedback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("¡Gracias por tu valoración!", ShadowToast.getTextOfLatestToast());
        ((EditText) sar.findViewById(es.talleza.sar.R.id.sar_feedback)).setText("Faltan canciones");
        sar.findViewById(es.talleza.sar.R.id.sar_send).performClick();
        // The email is wrapped in a chooser; the scheme-specific part of its mailto URI is the
        // address, and the body begins with the feedback typed.
        Intent email = nextStarted(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@helpdesk.example", email.getData().getSchemeSpecificPart());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).startsWith("Faltan canciones"));
    }

    @Test
    public void adsShowOnScreenAndInTheResultsWhoseTapsOpenTheRightSong() throws Exception {
        // The first ad activity started must carry StartApp in its stand_in_ad_network extra.
        assertEquals("splash interstitial after the ad config", "StartApp",
                nextStarted(AdActivity.class.getName()).getStringExtra("stand_in_ad_network"));
        View banner = view(R.id.adView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue("AdMob first", ((ViewGroup) banner).getChildAt(0) instanceof AdView);
        // Once 31 seconds of main-looper time have passed, the banner holds a LinearLayout frame
        // instead of the AdView.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue("then belbelix, in its own frame", ((ViewGroup) banner).getChildAt(0) instanceof LinearLayout);

        // A second start reads the stored ad config when its list is made.
        activity = startAgain();
        // Three searches on the new screen; the ad activity found next must be AdMob's.
        for (String query : new String[]{"bamba", "besame", "la"}) search(query);
        assertEquals("the third search shows the search interstitial", "AdMob",
                nextStarted(AdActivity.class.getName()).getStringExtra("stand_in_ad_network"));
        final ListView list = view(R.id.listView);
        final StreamAdBaseAdapter inList = (StreamAdBaseAdapter) list.getAdapter();
        // On every poll the list is measured and laid out at 720 by 2000, so the adapter can place
        // rows as they lay out, until it reports position 3 as placed.
        StandIns.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 720, 2000);
                return inList.isPlacedPosition(3);
            }
        });
        // With position 3 placed by the adapter, list position 4 is taken to be result item 3,
        // which is why results().getItem(3) is checked.
        tap(4);
        // A result with video first opens the options dialog, and index 2 listens to and downloads
        // the song.
        if (results().getItem(3).haveVideo) {
            final MaterialDialog options = (MaterialDialog) ShadowDialog.getLatestDialog();
            StandIns.runUntilQuiet(new Runnable() {
                @Override
                public void run() {
                    options.onItemSelected(options, new View(activity), 2, "Escuchar y descargar canción", false);
                }
            });
        }
        List<String> playing = new ArrayList<>();
        for (int i = 0; i < players.size(); i++) playing.add(String.valueOf(players.get(i).getSourceUri()));
        // The last player created must play item 3's tmpUrl as an mp3; the failure message lists
        // every player's URI.
        assertTrue(playing.toString(), playing.get(playing.size() - 1).endsWith("/media/" + results().getItem(3).tmpUrl + ".mp3"));
    }
}
