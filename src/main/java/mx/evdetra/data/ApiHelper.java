/*
 * Fetches the weekly song list for a listener. It reads a cached JSON string from
 * ExpirablePreferences, or downloads it from the API domain when that string is empty, parses it
 * with Gson into WeeklySongs, and stores a freshly downloaded response. Reading, downloading and
 * parsing run on a new background thread. The listener is then called on the UI thread with either
 * the song list or an error.
 */
package mx.evdetra.data;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talleza.utilities.ExpirablePreferences;
import com.talleza.utilities.Net;
import com.talleza.utilities.Threads;

import es.talleza.rescuelib.RescueLib;

import java.util.ArrayList;

import mx.evdetra.core.Str;
import mx.evdetra.data.model.WeeklySongs;
import mx.evdetra.interfaces.OnGetWeeklySongsListener;

public class ApiHelper {

    /**
     * The base is the endpoint RescueLib returns for Str.API_ENDPOINT with "/api/" appended, so
     * callers add paths such as "weekly_songs/".
     */
    public static String getApiDomain() {
        return RescueLib.getInstance().getApiEndpoint(Str.API_ENDPOINT) + "/api/";
    }

    public static void getWeeklySongs(final OnGetWeeklySongsListener listener) {
        Thread thread = new Thread() {
            // A field of the thread, so the UI-thread runnable can read it. It stays null when
            // reading, downloading or parsing throws, and a null or empty list leads to
            // OnGetWeeklySongsError.
            WeeklySongs songs;

            @Override
            public void run() {
                try {
                    String json = ExpirablePreferences.read("getWeeklySongs", "");
                    final boolean cached = !TextUtils.isEmpty(json);
                    if (!cached) {
                        json = Net.Get(getApiDomain() + "weekly_songs/");
                    }
                    Gson gson = new Gson();
                    songs = gson.fromJson(json, WeeklySongs.class);
                    // Reached only after parsing succeeds, so a response that fails to parse is
                    // never cached. A cached entry keeps its expiry.
                    if (!cached) ExpirablePreferences.write("getWeeklySongs", json, 28800);
                } catch (Exception e) {
                }
                Threads.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (songs != null && songs.songs != null && songs.songs.size() > 0) {
                            listener.OnGetWeeklySongs((ArrayList<String>) songs.songs);
                        } else {
                            listener.OnGetWeeklySongsError();
                        }
                    }
                });
            }
        };
        thread.start();
    }
}
