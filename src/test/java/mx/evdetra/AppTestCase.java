/*
 * Base class for the app tests. setUp starts the server, clears the storage folders, repeats the
 * rescue setup, makes every MediaPlayer report 3 s of audio and records each one created, opens
 * MainActivity inside runUntilQuiet, and gives the host's networks type names. search and tap run
 * their UI action inside StandIns.runUntilQuiet, so background work finishes before the caller
 * asserts; select is not wrapped that way. results and resultTitles read the search fragment's
 * adapter.
 */
package mx.evdetra;

import android.app.DownloadManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.talleza.utilities.StandIns;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mx.evdetra.adapters.SongsResultsAdapter;
import mx.evdetra.fragments.SearchFragment;

import stubs.server.StandInServer;

/** Starts the app as a phone would (MusicApplication, MainActivity) with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Filled by the create listener with the shadow of every MediaPlayer made after setUp, in
     * creation order.
     */
    protected final List<ShadowMediaPlayer> players = new ArrayList<>();
    protected MainActivity activity;
    protected DownloadManager downloads;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        StandIns.forgetStorageFolders();
        // The first test's MusicApplication may have asked before the server was up.
        StandIns.initRescue();
        // The host's MediaPlayer plays nothing; it takes any source as 3 s of audio.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                // A duration of 3000 ms and a preparation delay of 0.
                return new ShadowMediaPlayer.MediaInfo(3000, 0);
            }
        });
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        // Inside runUntilQuiet, setUp only goes on once the work started by the activity's
        // creation has finished.
        StandIns.runUntilQuiet(new Runnable() {
            @Override
            public void run() {
                activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            }
        });
        downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The host's networks have no type name, a phone's have one (the device info reads it).
        for (NetworkInfo network : ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            // Sets the field by reflection: WIFI for wifi networks, MOBILE for every other type.
            ReflectionHelpers.setField(network, "mTypeName", network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    protected <T extends View> T view(int id) {
        // The type is inferred from the caller's target, and an id missing from the layout gives
        // null.
        return activity.findViewById(id);
    }

    /**
     * Depth-first search that returns the first view of the given type, the root included, or null
     * if none exists.
     */
    protected static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Types the query into the search bar and submits it; waits for every provider's answer. */
    protected void search(final String query) throws Exception {
        StandIns.runUntilQuiet(new Runnable() {
            @Override
            public void run() {
                // The EditText is found by type inside the searchView container rather than by its
                // own id.
                EditText field = find(view(R.id.searchView), EditText.class);
                field.setText(query);
                // Fires the keyboard's search action, as pressing search on the soft keyboard
                // would.
                field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            }
        });
    }

    protected SongsResultsAdapter results() {
        // The fragment is looked up by tag. If no search fragment is attached, the cast result is
        // null and the call throws.
        return ((SearchFragment) activity.getSupportFragmentManager().findFragmentByTag("SECTION_SEARCH")).getSongsResultsAdapter();
    }

    /** The titles in the list, sorted: providers answer in any order. */
    protected String resultTitles() {
        List<String> titles = new ArrayList<>();
        // results() is called again on each pass, so the adapter is read afresh every time.
        for (int i = 0; i < results().getCount(); i++) titles.add(results().getItem(i).snippet.title);
        Collections.sort(titles);
        return titles.toString();
    }

    protected void tap(final int position) throws Exception {
        StandIns.runUntilQuiet(new Runnable() {
            @Override
            public void run() {
                ListView list = view(R.id.listView);
                // Calls the click listener directly, with a null view and the position reused as
                // the row id.
                list.getOnItemClickListener().onItemClick(list, null, position, position);
            }
        });
    }

    /**
     * Unlike search and tap, the selection does not wait for background work before returning.
     */
    protected void select(int barId, int itemId) {
        ((BottomNavigationView) view(barId)).setSelectedItemId(itemId);
    }
}
