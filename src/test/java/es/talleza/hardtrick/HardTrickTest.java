/*
 * Exercises the music provider search, the song URL resolver, the web-based resolvers and the
 * starter, recording each listener callback as a line of text in calls. setUp initialises the
 * utilities and RescueLib, then builds an Activity whose decor view receives the hidden WebViews
 * that some of these calls add. Background work is waited for with StandIns.runAndSettle.
 * WebView-driven flows are pushed forward by invoking the shadow's client callbacks directly, and
 * timeouts are reached by advancing the main looper's clock. Each recorded URL result names the
 * thread it arrived on, so tests can assert where results are delivered.
 */
package es.talleza.hardtrick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.talleza.utilities.StandIns;

import es.talleza.hardtrick.core.UrlResult;
import es.talleza.hardtrick.core.base.CustomWebView;
import es.talleza.hardtrick.core.music.Provider;
import es.talleza.hardtrick.core.music.ProvidersGetter;
import es.talleza.hardtrick.core.music.model.SongSearchResultItem;
import es.talleza.hardtrick.core.music.model.SongSearchResults;
import es.talleza.hardtrick.interfaces.OnGetMp3UrlListener;
import es.talleza.hardtrick.interfaces.OnGetMusicListener;
import es.talleza.hardtrick.interfaces.OnGetMusicProvidersListener;
import es.talleza.hardtrick.interfaces.OnGetUrlListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HardTrickTest {
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    /**
     * Records successes and errors together with thread(), so tests can check which thread
     * delivered each result.
     */
    private final OnGetUrlListener urlListener = new OnGetUrlListener() {
        @Override
        public void onGetRealUrl(UrlResult realUrlResult, String realUrl, String originalUrl) {
            calls.add(realUrl + " from " + originalUrl + " on " + thread());
        }

        @Override
        public void onGetRealUrlError(String url, String error) {
            calls.add("error " + url + " on " + thread());
        }
    };

    /**
     * Returns "ui" on the main looper's thread and the thread's own name otherwise, for example
     * "update-worker" for the worker started in updatePageIsResolvedOnTheCallingThread.
     */
    private static String thread() {
        return Looper.myLooper() == Looper.getMainLooper() ? "ui" : Thread.currentThread().getName();
    }

    @Before
    public void setUp() throws Exception {
        StandIns.initUtilities();
        // StandIns.initRescue waits for RescueLib's config, so both libraries are ready before
        // each test body runs.
        StandIns.initRescue();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs one search for "la bamba" to settlement and records either the provider key with its
     * result titles or the key with "error".
     */
    private void search(final String provider, final boolean removeCoversAndRemixes) throws InterruptedException {
        StandIns.runAndSettle(new Runnable() {
            @Override
            public void run() {
                new Provider().search(provider, "la bamba", removeCoversAndRemixes, new OnGetMusicListener() {
                    @Override
                    public void onGetMusic(SongSearchResults results, String providerKey) {
                        List<String> titles = new ArrayList<>();
                        for (SongSearchResultItem item : results.songSearchResultItems) titles.add(item.snippet.title);
                        calls.add(providerKey + " " + titles);
                    }

                    @Override
                    public void onGetMusicError(String providerKey, String error) {
                        calls.add(providerKey + " error");
                    }
                });
            }
        });
    }

    /**
     * Walks the decor view's children from last to first, so the most recently added CustomWebView
     * is returned; after a second start, this finds the new WebView rather than the first one.
     */
    private WebView hiddenWebView() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = decor.getChildCount() - 1; i >= 0; i--) {
            if (decor.getChildAt(i) instanceof CustomWebView) return (WebView) decor.getChildAt(i);
        }
        throw new AssertionError("no WebView in the decor view");
    }

    @Test
    public void providersSearchFiltersCoversOnlyWhenAskedAndReportsAFailingProvider() throws Exception {
        StandIns.runAndSettle(new Runnable() {
            @Override
            public void run() {
                new ProvidersGetter().getProviders(new OnGetMusicProvidersListener() {
                    @Override
                    public void onGetProviders(String[] names, String[] keys) {
                        calls.add(names.length + " providers, first key " + keys[0]);
                    }

                    @Override
                    public void onGetProvidersError(String error) {
                        calls.add("providers error");
                    }
                });
            }
        });
        // The same provider is searched with and without the filter, and only the first call
        // should drop the cover and remix titles.
        search("Catálogo", true);
        search("Catálogo", false);
        // This provider is expected to fail, and the failure arrives through onGetMusicError
        // rather than as an exception.
        search("Espejo", true);

        // Three providers are listed; the filtered search keeps only "La Bamba", while the
        // unfiltered one returns all three titles.
        assertEquals("[3 providers, first key provider_catalogo, Catálogo [La Bamba], "
                + "Catálogo [La Bamba, La Bamba (Cover acústico), La Bamba Remix 2018], Espejo error]", calls.toString());
    }

    @Test
    public void songUrlIsServedAudioAndAnUnknownSongIsAnError() throws Exception {
        final String[] resolved = new String[1];
        StandIns.runAndSettle(new Runnable() {
            @Override
            public void run() {
                // Both lookups start inside one action, so runAndSettle waits for both; only the
                // unknown id reaches calls, while the known one writes resolved[0].
                for (String tmpUrl : new String[]{"lbamba01", "missing01"}) {
                    HardTrickMusic.getInstance().getRealMp3Url(tmpUrl, "Catálogo", new OnGetMp3UrlListener() {
                        @Override
                        public void onGetRealUrl(String url, String providerName) {
                            resolved[0] = url;
                        }

                        @Override
                        public void onGetRealUrlError(String url, String error) {
                            calls.add("error " + url);
                        }
                    });
                }
            }
        });

        assertEquals("[error missing01]", calls.toString());
        // Opening the resolved URL shows it is served; its first two bytes are then compared with
        // fixed values.
        try (InputStream audio = new URL(resolved[0]).openStream()) {
            assertEquals(0xFF, audio.read());
            assertEquals(0xFB, audio.read());
        }
    }

    @Test
    public void videoIsFoundByTheWebViewOrTimesOut() throws Exception {
        final String watch = "https://www.youtube.com/watch?v=lbamba01";
        Runnable resolve = new Runnable() {
            @Override
            public void run() {
                new HardTrickVideo().getRealUrl(activity, watch, urlListener);
            }
        };
        StandIns.runAndSettle(resolve);
        // The resolver has added a hidden WebView that loaded the watch URL, and the test drives
        // that WebView's client by hand.
        WebView webView = hiddenWebView();
        assertEquals(watch, shadowOf(webView).getLastLoadedUrl());
        // A resource that does not match is ignored, and only the second URL is reported,
        // delivered on the main thread.
        shadowOf(webView).getWebViewClient().onLoadResource(webView, "https://cdn.example/logo.png");
        shadowOf(webView).getWebViewClient().onLoadResource(webView, "https://cdn.example/media/lbamba01/360.mp4");
        assertEquals("[https://cdn.example/media/lbamba01/360.mp4 from " + watch + " on ui]", calls.toString());

        calls.clear();
        // On the second run nothing is fed to the WebView, so only the timeout can end the lookup.
        StandIns.runAndSettle(resolve);
        // Advancing the main looper's clock by 61 s fires the pending timeout, and its error
        // arrives on the ui thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("[error " + watch + " on ui]", calls.toString());
    }

    @Test
    public void updatePageIsResolvedOnTheCallingThread() throws Exception {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // The resolver is started on a named worker rather than through runAndSettle, so
                // the recorded thread name shows that the listener ran on the calling thread and
                // not on the main looper.
                new HardTrickUpdateManager().getRealUrl("http://api.example/descargas/musica", urlListener);
            }
        }, "update-worker");
        worker.start();
        worker.join(20000);

        // The page is expected to resolve to the "-2.apk" link beneath the requested path.
        assertEquals("[http://api.example/descargas/musica-2.apk from http://api.example/descargas/musica on update-worker]",
                calls.toString());
    }

    @Test
    public void starterRunsTheJobInAHiddenWebView() throws Exception {
        Runnable start = new Runnable() {
            @Override
            public void run() {
                // Constructing HTStarter is enough to start the job; no further call is needed.
                new HTStarter(activity, "main");
            }
        };
        StandIns.runAndSettle(start);

        WebView webView = hiddenWebView();
        // The job name "main" becomes the page name under the starter path.
        assertEquals("http://providers.service.example/starter/main.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // The WebView runs with JavaScript enabled but stays invisible.
        assertSame(android.view.View.INVISIBLE, webView.getVisibility());

        // A second start adds a second WebView, and both receive the same console message below.
        StandIns.runAndSettle(start);
        for (WebView started : new WebView[]{webView, hiddenWebView()}) {
            // A "ready Inicio" console line is how a job reports being found, and each starter
            // logs it under the HTStarter tag.
            shadowOf(started).getWebChromeClient().onConsoleMessage(new ConsoleMessage("ready Inicio", "", 1, ConsoleMessage.MessageLevel.LOG));
        }
        // Advancing 31 s would fire any timeout still pending; the logs hold only the two found
        // reports, so neither job's timeout ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        List<String> reports = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HTStarter")) {
            if (item.msg.startsWith("Starter ")) reports.add(item.msg);
        }
        assertEquals("a found job's timeout is cancelled", "[Starter main: ready Inicio, Starter main: ready Inicio]", reports.toString());
    }
}
