/*
 * Fetches /providers on a background thread, reads its "names" and "keys" arrays, and posts the
 * outcome to the UI thread: onGetProviders with both arrays, or onGetProvidersError("No
 * providers") when the request or parsing failed, either array is missing, or there are fewer
 * names than keys.
 */
package es.talleza.hardtrick.core.music;

import com.google.gson.JsonObject;
import com.talleza.utilities.Threads;

import es.talleza.hardtrick.core.HardTrickApi;
import es.talleza.hardtrick.interfaces.OnGetMusicProvidersListener;

/**
 * Asks the hard-trick server which music providers there are.
 */
public class ProvidersGetter {

    public void getProviders(final OnGetMusicProvidersListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] names = null;
                String[] keys = null;
                try {
                    JsonObject answer = HardTrickApi.gson.fromJson(HardTrickApi.get("/providers"), JsonObject.class);
                    names = HardTrickApi.gson.fromJson(answer.get("names"), String[].class);
                    keys = HardTrickApi.gson.fromJson(answer.get("keys"), String[].class);
                } catch (Exception e) {
                    // A null names array alone is enough to send the error branch.
                    names = null;
                }
                final String[] foundNames = names;
                final String[] foundKeys = keys;
                Threads.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only fewer names than keys fails: 3 names with 2 keys pass, 2 names with
                        // 3 keys fail.
                        if (foundNames == null || foundKeys == null || foundNames.length < foundKeys.length)
                            listener.onGetProvidersError("No providers");
                        else listener.onGetProviders(foundNames, foundKeys);
                    }
                });
            }
        }).start();
    }
}
