/*
 * Drives MainActivity under Robolectric to check the main screen's search, playback and download
 * jobs end to end. Each test acts through the helpers of AppTestCase, such as search, tap, select,
 * view, resultTitles, players and downloads. It then asserts on views, toasts, stored preferences,
 * media players and DownloadManager requests. Steps that wait on answers run inside
 * StandIns.runUntilQuiet or are polled with StandIns.settleUntil, so the asserts after them see
 * the finished work.
 */
package mx.evdetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.Preferences;
import com.talleza.utilities.StandIns;
import com.talleza.utilities.Storage;

import es.talleza.hardtrick.core.base.CustomWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The app's jobs from its main screen, with MusicApplication and the stand-in server. */
public class MainActivityTest extends AppTestCase {

    @Test
    public void typedQueryIsKeptInHistoryAndFillsTheListFromEveryEnabledProvider() throws Exception {
        // The espejo provider is switched off before the search starts, so the bar is expected to
        // count two providers and read 2 of 2 once both have answered.
        Preferences.writeSharedPreference("provider_espejo", false);
        search("la bamba");
        ProgressBar bar = view(R.id.progressHorizontal);
        // Progress and max are joined into one string, so a failure shows both values at once.
        assertEquals("2 of 2", bar.getProgress() + " of " + bar.getMax());
        assertEquals("[La Bamba, La Bamba (en vivo)]", resultTitles());

        // A query with no matches still produces the sin_resultados toast and is still kept: the
        // history holds both queries, in the order typed, as a JSON array.
        search("zzz");
        assertEquals(activity.getString(R.string.sin_resultados), ShadowToast.getTextOfLatestToast());
        assertEquals("[\"la bamba\",\"zzz\"]", ExpirablePreferences.read("searchview_search_history", ""));

        // A query submitted before the previous search's answers arrive replaces it.
        StandIns.runUntilQuiet(new Runnable() {
            @Override
            public void run() {
                // Both calls are made before any answer arrives, so only titles for the second
                // query may end up in the list.
                activity.startSearch("besame mucho");
                activity.startSearch("la bamba");
            }
        });
        assertEquals("[La Bamba, La Bamba (en vivo)]", resultTitles());

        // A query given before the search screen has its views is searched once it has them.
        StandIns.runUntilQuiet(new Runnable() {
            @Override
            public void run() {
                // Only create() has run here, so startSearch is called before the activity is
                // started, post-created and resumed.
                ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
                controller.get().startSearch("besame mucho");
                // The test's activity field is pointed at the new instance, so the assertion below
                // checks this activity's results.
                activity = controller.start().postCreate(null).resume().visible().get();
            }
        });
        assertEquals("[Bésame Mucho]", resultTitles());
    }

    @Test
    public void tappingAResultPlaysItsResolvedUrlAndStopHidesThePlayerBar() throws Exception {
        search("besame mucho");
        // Tapping row 0 must resolve the song's media URL, and the first player created must hold
        // that URL in the STARTED state.
        tap(0);
        assertEquals("https://providers.service.example/media/besame01.mp3 STARTED",
                players.get(0).getSourceUri() + " " + players.get(0).getState());
        // While a song plays, the player bar takes the place of the main navigation bar, and stop
        // swaps them back.
        assertEquals(View.VISIBLE, view(R.id.navigationPlayer).getVisibility());
        assertEquals(View.GONE, view(R.id.navigation).getVisibility());

        select(R.id.navigationPlayer, R.id.navigation_stop);
        assertEquals(View.GONE, view(R.id.navigationPlayer).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.navigation).getVisibility());
    }

    @Test
    public void playerBarDownloadsTheSongIntoTheStorageFolder() throws Exception {
        search("besame mucho");
        tap(0);
        select(R.id.navigationPlayer, R.id.navigation_download);
        // The request enqueued by the player bar's download button is titled with the song title.
        DownloadManager.Request request = StandIns.lastDownload(downloads);
        assertEquals("Bésame Mucho", shadowOf(request).getTitle().toString());

        // The host downloads the file and reports it done.
        File cached = new File(shadowOf(request).getDestination().getPath());
        // The request's URI is opened and copied to its destination path, as the system download
        // would; Files.copy throws if that file already exists.
        try (InputStream audio = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(audio, cached.toPath());
        }
        // The cached size is kept so the wait can end when the file in the storage folder reaches
        // the same length.
        final long size = cached.length();
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        final File saved = new File(Storage.getStorageDirectory(activity.getString(R.string.app_name)), "Bésame Mucho.mp3");
        StandIns.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return saved.length() == size;
            }
        });
        // The cached copy must be gone afterwards, so the song ends up only in the storage folder.
        assertFalse(cached.exists());
    }

    @Test
    public void longPressesSelectSongsAndTheMultiDownloadBarEnqueuesEachOne() throws Exception {
        search("la bamba");
        ListView list = view(R.id.listView);
        // Long-pressing positions 0 and 1 selects two songs, and the multi-download item's title
        // counts them.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        BottomNavigationView bar = view(R.id.navigationMultiDownload);
        assertEquals("Descargar 2 canciones", bar.getMenu().findItem(R.id.navigation_multi_download).getTitle().toString());

        select(R.id.navigationMultiDownload, R.id.navigation_multi_download);
        // The requests are enqueued asynchronously, so the test polls until exactly two exist.
        StandIns.settleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(downloads).getRequestCount() == 2;
            }
        });
        List<String> names = new ArrayList<>();
        // Each request's title is read and the request is then marked failed; after the loop the
        // bar must be hidden and selection mode left.
        for (int i = 0; i < 2; i++) {
            names.add(shadowOf(shadowOf(downloads).getRequest(i)).getTitle().toString());
            shadowOf(shadowOf(downloads).getRequest(i)).setStatus(DownloadManager.STATUS_FAILED);
        }
        // Sorting makes the check independent of the order in which the two requests were
        // enqueued.
        Collections.sort(names);
        assertEquals("[La Bamba, La Bamba (en vivo)]", names.toString());
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(results().isInSelectionMode());
    }

    @Test
    public void aResultWithVideoOffersThreeOptionsAndDownloadsTheVideoFoundByTheWebView() throws Exception {
        search("cielito lindo");
        tap(0);
        // A result with video opens a three-item options dialog instead of starting playback.
        final MaterialDialog options = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("[Abrir vídeo, Descargar vídeo, Escuchar y descargar canción]", options.getItems().toString());

        StandIns.runUntilQuiet(new Runnable() {
            @Override
            public void run() {
                // Index 1 is "Descargar vídeo"; a fresh View fills the callback's view argument.
                options.onItemSelected(options, new View(activity), 1, "Descargar vídeo", false);
            }
        });
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The WebView that looks for the video is added last to the decor view, so the last child
        // is taken.
        WebView webView = (WebView) decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(CustomWebView.class, webView.getClass());
        assertEquals("https://www.youtube.com/watch?v=cielito01", shadowOf(webView).getLastLoadedUrl());
        // A resource load for an mp4 URL is reported as if the page had requested it, and idling
        // the main looper lets the enqueue that follows run before the request is read.
        shadowOf(webView).getWebViewClient().onLoadResource(webView, "https://cdn.example/media/cielito01/360.mp4");
        shadowOf(Looper.getMainLooper()).idle();

        DownloadManager.Request request = StandIns.lastDownload(downloads);
        // Title, MIME type and URI are compared as one string.
        assertEquals("Cielito Lindo video/mp4 https://cdn.example/media/cielito01/360.mp4", shadowOf(request).getTitle()
                + " " + shadowOf(request).getMimeType() + " " + shadowOf(request).getUri());
    }
}
