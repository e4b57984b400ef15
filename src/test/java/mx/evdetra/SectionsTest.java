/*
 * Checks the Top and Settings tabs and the voice search, driving them through the main navigation
 * bar. The open tab is the fragment tagged others_fragment: topList reads it as the Top list, and
 * settings casts it to a preference screen. The private helpers find that fragment, read the Top
 * rows as displayed, switch tabs, click preferences by key and work the folder chooser. Tab
 * switches and preference clicks run through StandIns.runUntilQuiet, so the requests or dialogs
 * they start have settled before the asserts. Several tests first change the cached config, the
 * package manager, permissions or stored folders to reach the case under test.
 */
package mx.evdetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.support.v4.app.Fragment;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talleza.utilities.DiskCache;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.StandIns;
import com.talleza.utilities.Storage;

import es.talleza.sar.SAR;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The Top and Settings tabs and the voice search, from the main screen. */
public class SectionsTest extends AppTestCase {

    @Test
    public void topListsTheWeeklySongsForEightHoursAndATapSearchesIt() throws Exception {
        // The Top tab lists its rows ranked as "n. title - artist".
        section(R.id.navigation_top);
        assertEquals("[1. La Bamba - Ritchie Valens, 2. Bésame Mucho - Consuelo Velázquez, "
                + "3. Cielito Lindo - Mariachi Vargas, 4. Solamente una vez - Agustín Lara]", topRows());
        // The weekly list is stored in expirable_preferences with an expiry time, and the hours
        // left are rounded. For example, an expiry 28,799,000 ms away gives 7.9997 hours, which
        // rounds to 8, so time spent in the test does not change the result.
        long expiresAt = activity.getSharedPreferences("expirable_preferences", 0).getLong("getWeeklySongs_expires_at", 0);
        assertEquals(8, Math.round((expiresAt - System.currentTimeMillis()) / 3600000.0));

        final ListView list = topList();
        StandIns.runUntilQuiet(new Runnable() {
            @Override
            public void run() {
                // Position 1 is the second row; clicking it fills the search bar with "title -
                // artist" and searches that text, which yields the single Bésame Mucho result.
                list.performItemClick(null, 1, 1);
            }
        });
        assertEquals("Bésame Mucho - Consuelo Velázquez", find(view(R.id.searchView), EditText.class).getText().toString());
        assertEquals("[Bésame Mucho]", resultTitles());
    }

    @Test
    public void topShowsTheErrorWhenTheServerIsDownAndItsRetryLoadsTheSongs() throws Exception {
        // The rescue config moves the API to a host that does not answer.
        String config = DiskCache.get().getAsString("RescueLibData");
        // Only the API host string inside the cached config is swapped, and the rest of the config
        // is kept.
        DiskCache.get().put("RescueLibData", config.replace("\"https://api.example\"", "\"https://down.api.example\""), 1800);
        section(R.id.navigation_top);
        View error = others().getView().findViewById(R.id.errorView);
        // When the request fails, the error view shows and the list stays empty.
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("[]", topRows());

        // The original config is put back before the retry; otherwise the retry would go to the
        // same host that does not answer.
        DiskCache.get().put("RescueLibData", config, 1800);
        // The view clicked as the retry control is requestSection, found inside the tab's fragment
        // view.
        final View retry = others().getView().findViewById(R.id.requestSection);
        StandIns.runUntilQuiet(new Runnable() {
            @Override
            public void run() {
                retry.performClick();
            }
        });
        assertEquals(View.GONE, error.getVisibility());
        // Only the first row is checked, which is enough to show that the list loaded after the
        // error.
        assertTrue(topRows().startsWith("[1. La Bamba - Ritchie Valens, "));
    }

    @Test
    public void downloadFolderChooserSavesAWritableFolderForDownloadsAndRefusesOneItCantWriteTo() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File phone = Environment.getExternalStorageDirectory();
        File rock = new File(phone, "Rock");
        // mkdir returns true only when it creates the folder, so Rock is new and will be listed in
        // the chooser.
        assertTrue(rock.mkdir());
        // The folder saved earlier was on an SD card that is gone: the chooser opens there.
        Storage.saveStorageDirectory(new File(phone, "sdcard1/Música").getPath() + File.separator);
        section(R.id.navigation_settings);
        setting("download_path");
        // Pressing Select with no row tapped picks the folder the chooser opened in, and a
        // cant_write_to_dir toast is expected.
        choose();
        assertEquals(activity.getString(R.string.cant_write_to_dir), ShadowToast.getTextOfLatestToast());

        setting("download_path");
        // Each "..." row goes up one level: from sdcard1/Música two steps reach the phone's
        // storage root, where Rock is listed and tapped.
        choose("...", "...", "Rock");
        assertEquals(activity.getString(R.string.changes_saved), ShadowToast.getTextOfLatestToast());
        // The saved download folder must be Rock itself.
        assertEquals(rock, Storage.getStorageDirectory(activity.getString(R.string.app_name)));
    }

    @Test
    public void downloadsEntryOpensTheDownloadsAppOrSaysItIsNotThere() throws Exception {
        section(R.id.navigation_settings);
        // As on a phone, an intent nothing handles fails.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With no downloads app registered, opening this setting must end in the "Tenemos un
        // problema" dialog instead of starting anything.
        setting("downloads");
        assertEquals("Tenemos un problema", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());

        // An activity is registered for ACTION_VIEW_DOWNLOADS, so the same setting now resolves
        // and starts it.
        Intent downloadsApp = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.android.providers.downloads.ui", "DownloadList"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(downloadsApp, info);
        setting("downloads");
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void clearSearchesEmptiesTheHistoryAndTheSuggestions() throws Exception {
        search("la bamba");
        // The next start lists it among the search bar's suggestions.
        StandIns.runUntilQuiet(new Runnable() {
            @Override
            public void run() {
                // setup() runs the whole activity lifecycle, so the new screen builds its search
                // suggestions from the stored history.
                activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            }
        });
        RecyclerView suggestions = find(view(R.id.searchView), RecyclerView.class);
        // The suggestion list holds one entry, the earlier query.
        assertEquals(1, suggestions.getAdapter().getItemCount());
        section(R.id.navigation_settings);
        setting("clear_searches");
        assertEquals(activity.getString(R.string.searches_cleared), ShadowToast.getTextOfLatestToast());
        // After clearing, the history reads back empty and the same suggestions adapter must drop
        // to zero items.
        assertEquals("", ExpirablePreferences.read("searchview_search_history", ""));
        assertEquals(0, suggestions.getAdapter().getItemCount());
    }

    @Test
    public void clearCacheWarnsThenClearsTheAppDataTwoSecondsLater() throws Exception {
        section(R.id.navigation_settings);
        setting("clear_cache");
        // The toast appears at once, before the data is cleared.
        assertEquals(activity.getString(R.string.cache_cleared), ShadowToast.getTextOfLatestToast());
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // The main looper is idled one second at a time to bracket the delay: data is not yet
        // cleared after 1 s and is cleared after 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(shadowOf(manager).isApplicationUserDataCleared());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(shadowOf(manager).isApplicationUserDataCleared());
    }

    @Test
    public void linksShareSupportAndRateLeaveForTheirAppsAndTheVersionIsShown() throws Exception {
        section(R.id.navigation_settings);
        assertEquals("mx.evdetra 1.0 - Compilación 1", settings().findPreference("version_app").getSummary().toString());
        List<String> started = new ArrayList<>();
        // Each key starts one activity. The YouTube and Facebook links send VIEW with their URL,
        // while share and email wrap their intent in a chooser that carries it as EXTRA_INTENT,
        // with the chooser title in EXTRA_TITLE.
        for (String key : new String[]{"youtube", "facebook", "share_app", "support_email"}) {
            setting(key);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            Intent sent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            // Wrapped intents are shown as title, action, data, subject and the text cut at its
            // first carriage return, so only the first line of the body is compared.
            started.add(sent == null ? intent.getAction() + " " + intent.getData() : intent.getStringExtra(Intent.EXTRA_TITLE) + ": "
                    + sent.getAction() + " " + sent.getData() + " " + sent.getStringExtra(Intent.EXTRA_SUBJECT) + " / " + sent.getStringExtra(Intent.EXTRA_TEXT).split("\r")[0]);
        }
        assertEquals("[android.intent.action.VIEW https://www.youtube.com/channel/musica-evdetra, "
                + "android.intent.action.VIEW https://www.facebook.com/groups/musica-evdetra, "
                + "Compartir con: android.intent.action.SEND null Te recomiendo esta aplicación / Busco, escucho y descargo "
                + "música gratis con Música. Pruébala: https://play.google.com/store/apps/details?id=mx.evdetra, "
                + "Enviar email usando: android.intent.action.SENDTO mailto:support@helpdesk.example Contacto desde Música / "
                + "POR FAVOR ESCRIBE AQUÍ ABAJO EL PROBLEMA/DUDA QUE TENGAS]", started.toString());

        setting("rate_us");
        // rate_us must show the SAR rating dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SAR && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theMicListensAndSearchesWhatWasSaid() throws Exception {
        ComponentName recognizer = new ComponentName("com.google.android.googlequicksearchbox", "Recognizer");
        // SpeechRecognizer counts as available only when a service answers
        // RecognitionService.SERVICE_INTERFACE, so one is registered, and RECORD_AUDIO is granted
        // before the mic is pressed.
        shadowOf(activity.getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(activity.getPackageManager()).addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The ImageView found in the search view is clicked as the mic button, which opens the
        // voice_listening dialog.
        find(view(R.id.searchView), ImageView.class).performClick();
        final MaterialDialog listening = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.voice_listening), listening.getContentView().getText().toString());

        final Bundle said = new Bundle();
        // The recognizer's results hold a single phrase.
        said.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("cielito lindo")));
        StandIns.runUntilQuiet(new Runnable() {
            @Override
            public void run() {
                shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(said);
            }
        });
        // The results must close the listening dialog and search the spoken phrase.
        assertFalse(listening.isShowing());
        assertEquals("[Cielito Lindo]", resultTitles());
    }

    private Fragment others() {
        // Both tabs are shown in the fragment under this tag, so the helpers below read whichever
        // tab is open.
        return activity.getSupportFragmentManager().findFragmentByTag("others_fragment");
    }

    private PreferenceFragmentCompat settings() {
        return (PreferenceFragmentCompat) others();
    }

    private ListView topList() {
        return others().getView().findViewById(R.id.listView);
    }

    /**
     * Each row's view is built from the adapter and its text read, so rows compare as the user
     * sees them; an empty adapter gives "[]".
     */
    private String topRows() {
        ListView list = topList();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return rows.toString();
    }

    /**
     * Selects a main navigation item and waits for the work that switching tabs starts.
     */
    private void section(final int item) throws Exception {
        StandIns.runUntilQuiet(new Runnable() {
            @Override
            public void run() {
                select(R.id.navigation, item);
            }
        });
    }

    /**
     * Clicks the preference with this key on the open Settings screen; a key not found there makes
     * findPreference return null, and the click then throws NullPointerException.
     */
    private void setting(final String key) throws Exception {
        StandIns.runUntilQuiet(new Runnable() {
            @Override
            public void run() {
                settings().findPreference(key).performClick();
            }
        });
    }

    /** In the folder chooser now showing: taps the named rows one after the other, then Select. */
    private void choose(String... rows) {
        // The chooser is the latest dialog shown, so it must be open before this is called.
        MaterialDialog chooser = (MaterialDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < rows.length; i++) {
            // Each tap changes the listed items, so the position of every row is looked up again
            // before it is tapped.
            int position = chooser.getItems().indexOf(rows[i]);
            chooser.onItemSelected(chooser, new View(activity), position, rows[i], false);
        }
        chooser.getActionButton(DialogAction.POSITIVE).performClick();
        // After Select, the main looper is idled so the save and its toast have happened before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
