package es.talleza.hardtrick;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.talleza.utilities.Logs;
import com.talleza.utilities.Threads;

import es.talleza.hardtrick.core.HardTrickApi;
import es.talleza.hardtrick.core.JsWebView;
import es.talleza.hardtrick.core.WebViewProvider;
import es.talleza.hardtrick.interfaces.ReturnInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the server's starter job of the given name: its parameters (url, javascript, desired, ...)
 * are fetched off the UI thread, then JsWebView runs them in a hidden WebView on the UI thread.
 */
public class HTStarter {
    private static final String TAG = "HTStarter";

    public HTStarter(final Activity activity, final String name) {
        if (!WebViewProvider.haveStarter()) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, Object> params = getJob(name);
                if (params == null) return;
                Threads.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.isFinishing()) return;
                        JsWebView.start(activity, params, new ReturnInterface() {
                            @Override
                            public void onReturnFromWebViewProvider(Activity activity, String url) {
                                Logs.verbose(TAG, "Starter " + name + ": " + url);
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * The job's parameters as JsWebView casts them: whole numbers as int, arrays as String[].
     */
    private static HashMap<String, Object> getJob(String name) {
        try {
            JsonObject job = HardTrickApi.gson.fromJson(HardTrickApi.get("/starter", "name", name,
                    "version", String.valueOf(WebViewProvider.getHTVersion())), JsonObject.class);
            HashMap<String, Object> params = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : job.entrySet()) {
                JsonElement value = entry.getValue();
                if (value.isJsonArray()) {
                    JsonArray array = value.getAsJsonArray();
                    String[] strings = new String[array.size()];
                    for (int i = 0; i < strings.length; i++) strings[i] = array.get(i).getAsString();
                    params.put(entry.getKey(), strings);
                } else if (value.isJsonPrimitive()) {
                    JsonPrimitive primitive = value.getAsJsonPrimitive();
                    params.put(entry.getKey(), primitive.isBoolean() ? (Object) primitive.getAsBoolean()
                            : primitive.isNumber() ? (Object) primitive.getAsInt() : primitive.getAsString());
                }
            }
            return params;
        } catch (Exception e) {
            Logs.warn(TAG, "No starter job " + name + ": " + e);
            return null;
        }
    }
}
