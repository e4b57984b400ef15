package es.talleza.hardtrick;

import es.talleza.hardtrick.core.HardTrickApi;
import es.talleza.hardtrick.core.UrlResult;
import es.talleza.hardtrick.interfaces.OnGetUrlListener;

/**
 * Resolves an update's download page to a direct URL with a plain HTTP call (it runs in a service,
 * without an Activity for a WebView). Blocks, and answers on the calling thread.
 */
public class HardTrickUpdateManager {

    public void getRealUrl(String url, OnGetUrlListener listener) {
        UrlResult result = HardTrickApi.resolve(url, "update");
        if (result == null || HardTrickApi.needsWebView(result))
            listener.onGetRealUrlError(url, "No direct url");
        else
            listener.onGetRealUrl(result, result.finalUrl, url);
    }
}
