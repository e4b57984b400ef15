package es.talleza.hardtrick.core;

import android.net.Uri;

import com.google.gson.Gson;

import es.talleza.rescuelib.RescueLib;
import es.talleza.rescuelib.utils.NetworkHelper;

/**
 * The hard-trick server: the provider list, searches, URL resolution and starter jobs. Its address
 * is DEFAULT_ENDPOINT unless the rescue config gives another. Calls block: make them off the UI
 * thread.
 */
public class HardTrickApi {
    public static final String DEFAULT_ENDPOINT = "http://providers.service.example";
    public static final Gson gson = new Gson();

    /** GET endpoint + path with the given query parameters (name, value, ...); null on failure. */
    public static String get(String path, String... parameters) {
        Uri.Builder url = Uri.parse(RescueLib.getInstance().getHardTrickEndpoint(DEFAULT_ENDPOINT) + path).buildUpon();
        for (int i = 0; i + 1 < parameters.length; i += 2) url.appendQueryParameter(parameters[i], parameters[i + 1]);
        return NetworkHelper.Get(url.build().toString());
    }

    /**
     * The server's UrlResult for a URL (a song's tmpUrl, a watch page or a download page); null
     * when the server has none.
     */
    public static UrlResult resolve(String url, String provider) {
        try {
            UrlResult result = gson.fromJson(get("/resolve", "url", url, "provider", provider), UrlResult.class);
            return result != null && (!isEmpty(result.finalUrl) || needsWebView(result)) ? result : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The answer names resources that a WebView must find before there is a final URL. */
    public static boolean needsWebView(UrlResult result) {
        return result.OPTION_URLS_TO_FIND != null && result.OPTION_URLS_TO_FIND.length > 0;
    }

    static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
