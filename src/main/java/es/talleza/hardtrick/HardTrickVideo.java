package es.talleza.hardtrick;

import android.app.Activity;
import android.text.TextUtils;

import com.talleza.utilities.Threads;

import es.talleza.hardtrick.core.HardTrickApi;
import es.talleza.hardtrick.core.UrlResult;
import es.talleza.hardtrick.core.WebViewProvider;
import es.talleza.hardtrick.interfaces.OnGetUrlListener;
import es.talleza.hardtrick.interfaces.ReturnInterface;

/**
 * Resolves a video's watch page to a direct URL. When the server's answer names resources to find,
 * the page is loaded in a hidden WebView (WebViewProvider) until one of them is requested. Answers
 * on the UI thread.
 */
public class HardTrickVideo {
    private static final String TAG = "HardTrickVideo";

    public void getRealUrl(final Activity activity, final String url, final OnGetUrlListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UrlResult result = HardTrickApi.resolve(url, "video");
                Threads.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            listener.onGetRealUrlError(url, "No video url");
                        } else if (!HardTrickApi.needsWebView(result)) {
                            listener.onGetRealUrl(result, result.finalUrl, url);
                        } else if (!activity.isFinishing()) {
                            findInWebView(activity, url, result, listener);
                        }
                    }
                });
            }
        }).start();
    }

    private void findInWebView(Activity activity, final String url, final UrlResult result, final OnGetUrlListener listener) {
        String page = TextUtils.isEmpty(result.originalUrl) ? url : result.originalUrl;
        String userAgent = result.headers == null ? null : result.headers.get("User-Agent");
        String[] replaces = result.OPTION_URLS_TO_REPLACE == null ? new String[0] : result.OPTION_URLS_TO_REPLACE;
        String[] blocked = result.OPTION_KEYWORDS_TO_BLOCK == null ? new String[0] : result.OPTION_KEYWORDS_TO_BLOCK;
        WebViewProvider.getUrl(activity, page, result.headers, userAgent, result.OPTION_URLS_TO_FIND, true, replaces,
                new ReturnInterface() {
                    private boolean answered;

                    @Override
                    public void onReturnFromWebViewProvider(Activity activity, String found) {
                        if (answered) return;
                        answered = true;
                        if ("error".equals(found)) {
                            listener.onGetRealUrlError(url, "Timed out looking for the video");
                        } else {
                            result.finalUrl = found;
                            listener.onGetRealUrl(result, found, url);
                        }
                    }
                }, false, blocked, TAG);
    }
}
