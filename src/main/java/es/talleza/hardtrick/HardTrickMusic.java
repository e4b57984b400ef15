package es.talleza.hardtrick;

import android.text.TextUtils;

import com.talleza.utilities.Threads;

import es.talleza.hardtrick.core.HardTrickApi;
import es.talleza.hardtrick.core.UrlResult;
import es.talleza.hardtrick.interfaces.OnGetMp3UrlListener;

/**
 * Turns a search result's tmpUrl into a URL that plays and downloads as it is, over HTTP through
 * the hard-trick server. Answers on the UI thread.
 */
public class HardTrickMusic {
    private static HardTrickMusic instance;

    public static synchronized HardTrickMusic getInstance() {
        if (instance == null) instance = new HardTrickMusic();
        return instance;
    }

    public void getRealMp3Url(final String tmpUrl, final String realProviderName, final OnGetMp3UrlListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UrlResult result = HardTrickApi.resolve(tmpUrl, realProviderName);
                Threads.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A result that still needs a WebView, or headers, would not play as it is.
                        if (result == null || TextUtils.isEmpty(result.finalUrl) || HardTrickApi.needsWebView(result))
                            listener.onGetRealUrlError(tmpUrl, "No playable url for " + realProviderName);
                        else
                            listener.onGetRealUrl(result.finalUrl, TextUtils.isEmpty(result.friendlyProviderName) ? realProviderName : result.friendlyProviderName);
                    }
                });
            }
        }).start();
    }
}
