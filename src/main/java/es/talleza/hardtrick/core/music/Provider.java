/*
 * Runs one provider search on a new background thread: it fetches the server's /search answer for
 * the provider name and query, turns it into results unless the answer has an "error" field, can
 * drop items whose title holds "cover" or "remix" in any case, and fills in missing provider
 * names. It then posts one callback to the UI thread: onGetMusic when the answer parsed, with null
 * for an empty list, or onGetMusicError with the server's text, the exception's message or "No
 * answer".
 */
package es.talleza.hardtrick.core.music;

import com.google.gson.JsonObject;
import com.talleza.utilities.Threads;

import es.talleza.hardtrick.core.HardTrickApi;
import es.talleza.hardtrick.core.music.model.SongSearchResultItem;
import es.talleza.hardtrick.core.music.model.SongSearchResults;
import es.talleza.hardtrick.interfaces.OnGetMusicListener;

import java.util.Iterator;
import java.util.Locale;

/**
 * Searches one music provider through the hard-trick server and answers once, on the UI thread.
 */
public class Provider {

    public void search(final String providerName, final String query, final boolean removeCoversAndRemixes,
                       final OnGetMusicListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SongSearchResults results = null;
                String error = "No answer";
                try {
                    // Any failure here, from the request or from parsing, lands in the catch below
                    // and leaves results null.
                    JsonObject answer = HardTrickApi.gson.fromJson(HardTrickApi.get("/search", "provider", providerName, "q", query), JsonObject.class);
                    // An "error" field wins even if songs come with it.
                    if (answer.has("error")) error = answer.get("error").getAsString();
                    else results = HardTrickApi.gson.fromJson(answer, SongSearchResults.class);
                } catch (Exception e) {
                    // String.valueOf turns a null message into the text "null" rather than passing
                    // null on.
                    error = String.valueOf(e.getMessage());
                }
                if (results != null) {
                    Iterator<SongSearchResultItem> items = results.songSearchResultItems.iterator();
                    while (items.hasNext()) {
                        SongSearchResultItem item = items.next();
                        // Lowercasing with Locale.ROOT lets "Remix" and "REMIX" match on any
                        // device language; a missing snippet or title counts as "" and is kept.
                        String title = item.snippet == null || item.snippet.title == null ? "" : item.snippet.title.toLowerCase(Locale.ROOT);
                        if (removeCoversAndRemixes && (title.contains("cover") || title.contains("remix"))) {
                            // Removing through the iterator lets the list shrink during the loop.
                            items.remove();
                            continue;
                        }
                        // Names the server set stay; only missing ones take the searched provider.
                        if (item.providerName == null) item.providerName = providerName;
                        if (item.realProviderName == null) item.realProviderName = providerName;
                    }
                }
                // An answer without songs is handed on as null: the search screen tells "no results"
                // when no provider gave a non-null one.
                final boolean answered = results != null;
                // E.g. every item dropped as a cover: answered stays true, so onGetMusic still
                // runs, with null.
                final SongSearchResults found = answered && !results.songSearchResultItems.isEmpty() ? results : null;
                final String reason = error;
                Threads.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (answered) listener.onGetMusic(found, providerName);
                        else listener.onGetMusicError(providerName, reason);
                    }
                });
            }
        }).start();
    }
}
