/*
 * Loads a page in a WebView added to the activity's decor view, watches console messages and
 * loaded resource URLs for a match, and hands the chosen URL to a ReturnInterface before tearing
 * the view down. getUrlWithRepetitions, getUrl and getDesiredUrl each build the view and answer
 * any request whose URL holds a block keyword with an empty response. Each also posts a
 * CancelRunnable on the shared cancelHandler, then loads either a URL or raw HTML. A match cancels
 * that runnable and calls manageDesiredUrl, which reports and then calls destroyWebView. getData
 * and getDataForWebPlayer only pack their arguments into a UrlResult.
 */
package es.talleza.hardtrick.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talleza.utilities.Logs;
import com.talleza.utilities.Preferences;

import cz.msebera.android.httpclient.impl.io.EmptyInputStream;

import es.talleza.hardtrick.core.base.CustomWebView;
import es.talleza.hardtrick.core.base.SecureChromeClient;
import es.talleza.hardtrick.interfaces.ReturnInterface;

import java.util.HashMap;

public class WebViewProvider {
    /**
     * Preference key for the timeout in milliseconds used by the twelve-argument getUrl, and so by
     * the other getUrl overload, and by getDesiredUrl.
     */
    private static final String TIME_OUT_KEY = "webview_provider_timeout";
    /**
     * Kept as a string because the preference read returns one that is then parsed with
     * Integer.parseInt, so 60000 means a 60 second wait.
     */
    private static final String TIME_OUT_VALUE = "60000";
    /**
     * Shared by every call and made by the first one, so cancelTimeOut removes any call's
     * runnable.
     */
    private static Handler cancelHandler;

    /**
     * Stops a pending timeout from firing after a match. It does nothing if no handler exists yet
     * or the runnable is null. Removing a runnable that has already run or been removed has no
     * effect.
     */
    private static void cancelTimeOut(Runnable runnable) {
        if (cancelHandler == null) return;

        if (runnable != null) {
            Logs.verbose("WebViewProvider", "cancelTimeOut");
            cancelHandler.removeCallbacks(runnable);
        }
    }

    public static int getHTVersion() {
        return 50;
    }

    public static boolean haveStarter() {
        return System.currentTimeMillis() > 0; // Always true.
    }

    /**
     * Packs the three arguments into a new UrlResult; the headers map is stored by reference, so
     * later changes to it show through.
     */
    public static UrlResult getData(String friendlyProviderName,
                                    String finalUrl,
                                    HashMap<String, String> headers) {
        UrlResult urlResult = new UrlResult();
        urlResult.friendlyProviderName = friendlyProviderName;
        urlResult.finalUrl = finalUrl;
        urlResult.headers = headers;

        return urlResult;
    }

    /**
     * Same as getData with the provider name fixed to "webplayer", plus the player options stored
     * as given.
     */
    public static UrlResult getDataForWebPlayer(String finalUrl,
                                                HashMap<String, String> headers,
                                                String OPTION_ON_PAGE_FINISHED,
                                                String OPTION_ON_DOUBLE_TAP,
                                                String[] OPTION_KEYWORDS_TO_BLOCK,
                                                String[] OPTION_URLS_TO_FIND,
                                                String[] OPTION_URLS_TO_REPLACE) {
        UrlResult urlResult = new UrlResult();
        urlResult.friendlyProviderName = "webplayer";
        urlResult.finalUrl = finalUrl;
        urlResult.headers = headers;

        urlResult.OPTION_ON_PAGE_FINISHED = OPTION_ON_PAGE_FINISHED;
        urlResult.OPTION_ON_DOUBLE_TAP = OPTION_ON_DOUBLE_TAP;
        urlResult.OPTION_KEYWORDS_TO_BLOCK = OPTION_KEYWORDS_TO_BLOCK;
        urlResult.OPTION_URLS_TO_FIND = OPTION_URLS_TO_FIND;
        urlResult.OPTION_URLS_TO_REPLACE = OPTION_URLS_TO_REPLACE;

        return urlResult;
    }

    /**
     * Order matters: the view is detached from the decor view, loading stops, and destroy() frees
     * it last, after which the view must not be used. Any exception is printed and swallowed, so a
     * failure at one step skips the remaining steps without reaching the caller.
     */
    public static void destroyWebView(final Activity activity, final WebView webView, final String LOG_TAG) {
        try {
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(webView);
            webView.stopLoading();
            webView.onPause();
            webView.removeAllViews();
            webView.destroyDrawingCache();
            webView.destroy();
            Logs.verbose(LOG_TAG, "Destroy WebView");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports the found URL to the caller first, while the WebView is still attached, and only
     * then destroys the view.
     */
    public static void manageDesiredUrl(final Activity activity, final WebView webView, final String desiredUrl, final ReturnInterface returnInterface, final String LOG_TAG) {
        Logs.verbose(LOG_TAG, "Playlist: " + desiredUrl);
        returnInterface.onReturnFromWebViewProvider(activity, desiredUrl);
        destroyWebView(activity, webView, LOG_TAG);
    }

    public static Boolean isContained(String desiredString, String[] desireds) {
        for (String desired : desireds) {
            if (!desiredString.contains(desired)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds a WebView, starts loading and returns the view while matching runs later in the
     * callbacks below. showBrowser goes to setVisibility, so it takes a View visibility constant.
     * timeout is the delay in milliseconds before CancelRunnable runs. enableLog gates every log
     * line here.
     */
    public static WebView getUrlWithRepetitions(final Activity activity, final int showBrowser,
                                                final String url,
                                                HashMap<String, String> headers,
                                                final String[] desireds,
                                                final Boolean useConsoleMessages,
                                                final String[] replaces,
                                                final ReturnInterface returnInterface,
                                                final Boolean loadAsData,
                                                final String[] keywordsToBlock,
                                                final String LOG_TAG, final boolean enableLog, final int repetitons, int timeout) {
        final WebView webView = new CustomWebView(activity, false);
        webView.setVisibility(showBrowser);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(webView);


        // Only a User-Agent entry changes the agent; the whole map is still sent with loadUrl.
        if (headers != null && headers.containsKey("User-Agent")) {
            webView.getSettings().setUserAgentString(headers.get("User-Agent"));
        }


        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // setMediaPlaybackRequiresUserGesture exists from API 17, hence the guard; it lets media
        // start without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            settings.setMediaPlaybackRequiresUserGesture(false);

        // Created lazily and bound to the looper of the thread making the first call, so that call
        // must come from a thread with a looper.
        if (cancelHandler == null) cancelHandler = new Handler();
        final Runnable cancelRunnable = new CancelRunnable(activity, webView, returnInterface, LOG_TAG);
        // Posted before loading so the timeout also covers a page that never yields a match; every
        // match path removes this exact runnable.
        cancelHandler.postDelayed(cancelRunnable, timeout);

        if (enableLog) Logs.verbose(LOG_TAG, "url: " + url);
        webView.setWebChromeClient(new SecureChromeClient() {

            // Counts console matches only; the WebViewClient below keeps its own count, so the two
            // sources reach repetitons separately.
            int matchCount = 1;

            @Override
            public boolean onConsoleMessage(android.webkit.ConsoleMessage consoleMessage) {
                if (enableLog)
                    Logs.verbose(LOG_TAG, "shouldInterceptRequestV21 onConsoleMessage: " + consoleMessage.message());

                // A message qualifies only if console matching is on and the message contains
                // every entry of desireds. useConsoleMessages is a Boolean, so null throws on
                // unboxing.
                if (useConsoleMessages && isContained(consoleMessage.message(), desireds)) {
                    String desiredUrl = consoleMessage.message();
                    if (replaces != null) {
                        for (String replace : replaces) {
                            desiredUrl = desiredUrl.replace(replace, "").trim();
                        }
                    }

                    // repetitons 0 takes the first match. Otherwise the match whose count equals
                    // it is taken, so with 3 the third match is used. Later matches only increase
                    // matchCount.
                    if (repetitons == 0 || matchCount == repetitons) {
                        cancelTimeOut(cancelRunnable);
                        manageDesiredUrl(activity, webView, desiredUrl.trim(), returnInterface, LOG_TAG);
                    } else if (enableLog)
                        Logs.verbose(LOG_TAG, "Repetition of " + desiredUrl.trim() + " - " + matchCount + "/" + repetitons);
                    matchCount++;
                }
                // Returning true marks the message as handled by this client.
                return true;

            }
        });

        webView.setWebViewClient(new WebViewClient() {
            int matchCount = 1;

            // A request whose URL contains any keyword gets an empty text/plain body instead of
            // its content. Other requests get the default handling, which loads them normally.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) { // shouldInterceptRequest overloaded method
                String _url = request.getUrl().toString();
                for (final String keyword : keywordsToBlock) {
                    if (_url.contains(keyword)) {
                        if (enableLog) Logs.warn(LOG_TAG, "IGNORE " + _url + " with rule " + keyword);
                        return new WebResourceResponse("text/plain", "UTF-8", EmptyInputStream.INSTANCE);
                    }
                }

                if (enableLog) Logs.debug(LOG_TAG, "shouldInterceptRequest " + _url);
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onLoadResource(WebView view, final String url) {
                super.onLoadResource(view, url);

                if (enableLog) Logs.info(LOG_TAG, "onLoadResource: " + url);

                // Resource URLs are reported as loaded, without the replaces the console path
                // applies.
                if (isContained(url, desireds)) {
                    // Since matchCount starts at 1, repetitons 1 reports the first match; a value
                    // of 0 passes this test on each match, not only the first.
                    if (repetitons == 0 || matchCount == repetitons) {
                        cancelTimeOut(cancelRunnable);
                        manageDesiredUrl(activity, webView, url, returnInterface, LOG_TAG);
                    } else if (enableLog)
                        Logs.info(LOG_TAG, "Repetition of " + url.trim() + " - " + matchCount + "/" + repetitons);
                    matchCount++;
                }
            }

        });

        // With loadAsData the url argument is HTML markup rendered directly and headers go unused;
        // otherwise it is fetched with headers as extra request headers.
        if (loadAsData) {
            webView.loadData(url, "text/html; charset=utf-8", "UTF-8");

        } else {
            webView.loadUrl(url, headers);

        }

        // Returned while loading is still in progress; on a match, manageDesiredUrl destroys this
        // view.
        return webView;
    }

    public static void getUrl(final Activity activity, final String url,
                              HashMap<String, String> headers,
                              final String userAgent,
                              final String[] desireds,
                              final Boolean useConsoleMessages,
                              final String[] replaces,
                              final ReturnInterface returnInterface,
                              final Boolean loadAsData,
                              final String[] keywordsToBlock,
                              final String LOG_TAG) {
        // Delegates with repetitons 1, so only the first matching console message or resource is
        // reported.
        getUrl(activity, url, headers, userAgent, desireds, useConsoleMessages, replaces, returnInterface, loadAsData, keywordsToBlock, LOG_TAG, 1);
    }

    /**
     * Works like getUrlWithRepetitions, but the view is set invisible, the agent comes from
     * userAgent and the timeout from the stored preference. Logging here is not gated.
     */
    public static void getUrl(final Activity activity, final String url,
                              HashMap<String, String> headers,
                              final String userAgent,
                              final String[] desireds,
                              final Boolean useConsoleMessages,
                              final String[] replaces,
                              final ReturnInterface returnInterface,
                              final Boolean loadAsData,
                              final String[] keywordsToBlock,
                              final String LOG_TAG, final int repetitons) {
        final WebView webView = new CustomWebView(activity, false);
        webView.setVisibility(View.INVISIBLE);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(webView);

        webView.getSettings().setUserAgentString(userAgent);
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        if (cancelHandler == null) cancelHandler = new Handler();
        final Runnable cancelRunnable = new CancelRunnable(activity, webView, returnInterface, LOG_TAG);
        // A stored value that is not a decimal integer makes Integer.parseInt throw
        // NumberFormatException here, after the view has been attached.
        cancelHandler.postDelayed(cancelRunnable, Integer.parseInt(Preferences.readSharedPreference(TIME_OUT_KEY, TIME_OUT_VALUE)));

        Logs.verbose(LOG_TAG, "url: " + url);
        webView.setWebChromeClient(new SecureChromeClient() {
            int matchCount = 1;

            @Override
            public boolean onConsoleMessage(android.webkit.ConsoleMessage consoleMessage) {
                Logs.verbose(LOG_TAG, "shouldInterceptRequestV21 onConsoleMessage: " + consoleMessage.message());

                if (useConsoleMessages && isContained(consoleMessage.message(), desireds)) {
                    String desiredUrl = consoleMessage.message();
                    if (replaces != null) {
                        for (String replace : replaces) {
                            desiredUrl = desiredUrl.replace(replace, "").trim();
                        }
                    }

                    // Same selection rule as in getUrlWithRepetitions, but non-selected matches
                    // are not logged.
                    if (repetitons == 0 || matchCount == repetitons) {
                        cancelTimeOut(cancelRunnable);
                        manageDesiredUrl(activity, webView, desiredUrl.trim(), returnInterface, LOG_TAG);
                    }
                    matchCount++;
                }
                return true;

            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                Logs.verbose(LOG_TAG, "invoked: onConsoleMessage() - " + sourceID + ":" + lineNumber + " - " + message);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String _url) {
                for (String keyword : keywordsToBlock) {
                    if (_url.contains(keyword)) {
                        Logs.warn(LOG_TAG, "IGNORE " + _url + " with rule " + keyword);
                        return new WebResourceResponse("text/plain", "UTF-8", EmptyInputStream.INSTANCE);
                    }
                }

                return super.shouldInterceptRequest(view, _url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String _url = request.getUrl().toString();
                for (String keyword : keywordsToBlock) {
                    if (_url.contains(keyword)) {
                        Logs.warn(LOG_TAG, "IGNORE " + _url + " with rule " + keyword);
                        return new WebResourceResponse("text/plain", "UTF-8", EmptyInputStream.INSTANCE);
                    }
                }

                Logs.verbose(LOG_TAG, "shouldInterceptRequest " + _url);
                return super.shouldInterceptRequest(view, request);
            }



            // Counter for resource matches, separate from the console counter in the chrome
            // client.
            int matchCount = 1;

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                Logs.info(LOG_TAG, "onLoadResource: " + url);

                // repetitons 0 takes the first resource that contains every entry in desireds;
                // otherwise the match whose count equals it is reported.
                if (isContained(url, desireds)) {
                    if (repetitons == 0 || matchCount == repetitons) {
                        cancelTimeOut(cancelRunnable);
                        manageDesiredUrl(activity, webView, url, returnInterface, LOG_TAG);
                    }
                    matchCount++;
                }
            }
        });

        if (loadAsData) {
            webView.loadData(url, "text/html; charset=utf-8", "UTF-8");

        } else {
            webView.loadUrl(url, headers);

        }
    }

    /**
     * Single-match variant that sends referal_url as the Referer header with a fixed mobile
     * browser user agent. It reports the first console message or loaded resource URL containing
     * desiredUrl as one plain substring, with no repetition count.
     */
    public static void getDesiredUrl(final Activity activity,
                                     final String url,
                                     final String referal_url,
                                     final String desiredUrl,
                                     final String[] replaces,
                                     final ReturnInterface returnInterface,
                                     final Boolean loadAsData,
                                     final String[] keywordsToBlock,
                                     final String LOG_TAG) {
        final WebView webView = new CustomWebView(activity, false);
        webView.setVisibility(View.INVISIBLE);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(webView);

        // The Referer header is sent only through loadUrl; with loadAsData this map goes unused.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Referer", referal_url);
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/48.0.2564.23 Mobile Safari/537.36");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        if (cancelHandler == null) cancelHandler = new Handler();
        final Runnable cancelRunnable = new CancelRunnable(activity, webView, returnInterface, LOG_TAG);
        cancelHandler.postDelayed(cancelRunnable, Integer.parseInt(Preferences.readSharedPreference(TIME_OUT_KEY, TIME_OUT_VALUE)));

        webView.setWebChromeClient(new SecureChromeClient() {
            @Override
            public boolean onConsoleMessage(android.webkit.ConsoleMessage consoleMessage) {
                // Plain substring test rather than isContained; the message is then stripped by
                // replaces the same way as in getUrl.
                if (consoleMessage.message().contains(desiredUrl)) {
                    String desiredUrlS = consoleMessage.message();
                    if (replaces != null) {
                        for (String replace : replaces) {
                            desiredUrlS = desiredUrlS.replace(replace, "").trim();
                        }
                    }


                    // Cancelled before reporting so the timeout does not also fire for a lookup
                    // that already succeeded.
                    cancelTimeOut(cancelRunnable);
                    manageDesiredUrl(activity, webView, desiredUrlS.trim(), returnInterface, LOG_TAG);
                }
                return true;

            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                Logs.verbose(LOG_TAG, "invoked: onConsoleMessage() - " + sourceID + ":" + lineNumber + " - " + message);
            }
        });


        webView.setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String _url) {
                // This overload blocks without logging; only the request overload below logs
                // ignored URLs.
                for (String keyword : keywordsToBlock) {
                    if (_url.contains(keyword)) {
                        return new WebResourceResponse("text/plain", "UTF-8", EmptyInputStream.INSTANCE);
                    }
                }

                Logs.verbose(LOG_TAG, "shouldInterceptRequest " + _url);
                return super.shouldInterceptRequest(view, _url);
            }


            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String _url = request.getUrl().toString();

                for (String keyword : keywordsToBlock) {
                    if (_url.contains(keyword)) {
                        Logs.warn(LOG_TAG, "IGNORE " + _url);
                        return new WebResourceResponse("text/plain", "UTF-8", EmptyInputStream.INSTANCE);
                    }
                }

                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onLoadResource(WebView view, String _url) {
                super.onLoadResource(view, _url);
                Logs.info(LOG_TAG, "onLoadResource: " + _url);

                // Unlike the console path, the resource URL is reported without applying replaces.
                if (_url.contains(desiredUrl)) {
                    cancelTimeOut(cancelRunnable);
                    manageDesiredUrl(activity, webView, _url, returnInterface, LOG_TAG);
                }
            }
        });

        if (loadAsData) {
            webView.loadData(url, "text/html; charset=utf-8", "UTF-8");

        } else {
            webView.loadUrl(url, headers);

        }
    }

}
