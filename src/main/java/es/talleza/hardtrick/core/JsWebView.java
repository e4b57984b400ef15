/*
 * Loads a page in a WebView added over the activity's decor view, hidden by default, and watches
 * the loaded resource URLs, and optionally console messages, for one that contains a desired
 * fragment. After the configured number of repetitions, a match cancels the shared timeout and
 * goes to WebViewProvider.manageDesiredUrl. If no match comes first, a CancelRunnable posted on
 * the same Handler reports "error". Requests whose URL contains a blocked keyword get an empty
 * response. With destroy_on_evaluate, the script run after page load replaces the timeout with
 * destroying the webview 1.5 s later.
 */
package es.talleza.hardtrick.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talleza.utilities.Logs;

import cz.msebera.android.httpclient.impl.io.EmptyInputStream;

import es.talleza.hardtrick.core.base.CustomWebView;
import es.talleza.hardtrick.core.base.SecureChromeClient;
import es.talleza.hardtrick.interfaces.ReturnInterface;

import java.util.HashMap;

/**
 * Jsweb is a little handler with a webview. By default, this webview is not displayed
 *
 * String[] desired: parts of the desired url to catch
 * String[] replaces: parts of the url to replace
 * String[] keywords_to_block: parts of the url to block from download!
 * String url: The web to parse
 * String javascript: Javascript code to interact with the webpage before catch the desired url.
 * Integer visibility: Webview Integer visibility constant (Default: Invisible)
 * Integer repetitions: How much times is the desired found to finish the process (0 -> first match) (Default: 1)
 * Integer timeout: timeout before cancel the load of the webview (Default: 60000)
 * String log_tag: tag to search in adb
 * Boolean load_as_html: the webview will load the url as an html
 * Boolean use_console: use this flag to enable the onconsolemessage for console.log
 */
public class JsWebView {
	/**
	 * Created on the first start call and shared by all later loads; new Handler() binds to the
	 * calling thread's looper, so start must run on a thread that has one.
	 */
	private static Handler cancelHandler;

    /**
     * Returns a new map on each call. Its values differ from start's fallbacks for missing keys:
     * repetitions is 0 here but 1 when absent, and destroy_on_evaluate and enable_log are true
     * here but false when absent.
     */
    public static HashMap getDefaultOptions () {
        HashMap defaultOptions = new HashMap();
        defaultOptions.put("timeout", 60000);
        defaultOptions.put("repetitions", 0);
		defaultOptions.put("destroy_on_evaluate", true);
		defaultOptions.put("load_as_html", false);
		defaultOptions.put("use_console", false);
		defaultOptions.put("enable_log", true);
		defaultOptions.put("visibility", View.INVISIBLE);

        return defaultOptions;
    }
    /**
     * Delegates with null headers, so no extra request headers are sent and the user agent is not
     * overridden.
     */
    public static WebView start (Activity activity, HashMap<String, Object> params, ReturnInterface rInterface) {
        return start(activity, params, null, rInterface);
    }

	/**
	 * Removes only the given pending runnable; a null handler or a null runnable is ignored.
	 */
	private static void cancelTimeOut(Runnable runnable) {
		if (cancelHandler != null && runnable != null) {
			Logs.verbose("JsWebHandler", "cancelTimeOut");
			cancelHandler.removeCallbacks(runnable);
		}
	}

    @SuppressLint("AddJavascriptInterface")
	public static WebView start (final Activity activity, HashMap<String, Object> params, HashMap<String, String> headers, final ReturnInterface rInterface) {
		// A boolean option counts only when its key is present and its value is true, so a missing
		// key reads as false; values are cast directly, so a value of another type throws
		// ClassCastException.
		final boolean destroy_on_evaluate = params.containsKey("destroy_on_evaluate") && (boolean) params.get("destroy_on_evaluate");
		final boolean enable_log = params.containsKey("enable_log")  && (boolean) params.get("enable_log");
		final boolean load_as_html =  params.containsKey("load_as_html") && (boolean) params.get("load_as_html");
		final boolean use_console = params.containsKey("use_console") && (boolean) params.get("use_console");
		final String[] desired = params.containsKey("desired") ? (String[]) params.get("desired") : new String[0];
		final String[] replaces = params.containsKey("replaces") ? (String[]) params.get("replaces") : new String[0];
		final String[] keywords_to_block = params.containsKey("keywords_to_block") ? (String[]) params.get("keywords_to_block") : new String[0];
		final String url = params.containsKey("url") ? (String) params.get("url") : "";
		final String javascript = params.containsKey("javascript") ? (String) params.get("javascript") : "";
		final int visibility = params.containsKey("visibility") ? (int) params.get("visibility") : View.INVISIBLE;
		// Counting starts at 1: with 3, the first two matches are only logged and the third is
		// reported.
		final int desired_repetitions = params.containsKey("repetitions") ? (int) params.get("repetitions") : 1;
		int timeout = params.containsKey("timeout") ? (int) params.get("timeout") : 60000;
		final String log_tag = params.containsKey("log_tag") ? (String) params.get("log_tag") : "JsWebView";

        final WebView webView = new CustomWebView(activity, false);
		webView.setVisibility(visibility);

		((ViewGroup) activity.getWindow().getDecorView()).addView(webView);

		// A User-Agent entry also becomes the webview's user agent, besides being sent as a header
		// by loadUrl below.
		if (headers != null && headers.containsKey("User-Agent")) {
			webView.getSettings().setUserAgentString(headers.get("User-Agent"));
		}
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

		if (cancelHandler == null) cancelHandler = new Handler();
		final CancelRunnable cancelRunnable = new CancelRunnable(activity, webView, rInterface, log_tag);

		// The timeout is posted before anything loads, so it covers the whole load; a reported
		// match or destroy_on_evaluate removes it.
		cancelHandler.postDelayed(cancelRunnable, timeout);

		if(enable_log) Logs.verbose(log_tag, "url: " + url);

		webView.setWebChromeClient(new SecureChromeClient() {
			// Each client keeps its own counter, so console matches and resource matches count
			// toward desired_repetitions separately.
			int repetitions = 1;

			@Override
		    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				if(enable_log) Logs.verbose(log_tag, "shouldInterceptRequestV21 onConsoleMessage: " + consoleMessage.message());
				// Every console message is logged when logging is on, but only with use_console
				// can one count as a match.
				if (use_console && WebViewProvider.isContained(consoleMessage.message(), desired)) {
					String out = consoleMessage.message();
					// Each replace fragment is stripped from the message: with replaces
					// {"found:"}, the message "found: abc" becomes "abc".
					if (replaces != null) {
						for (String tmpReplace : replaces) {
							out = out.replace(tmpReplace, "").trim();
						}
					}

					// With 0, every match is reported; otherwise only the match whose count equals
					// desired_repetitions is reported, since the counter keeps rising past it.
					if(desired_repetitions == 0 || repetitions == desired_repetitions){
						cancelTimeOut(cancelRunnable);

						WebViewProvider.manageDesiredUrl(activity, webView, out.trim(), rInterface, log_tag);
					}else{
						if(enable_log) Logs.verbose(log_tag, "Repetition of " + out.trim()+ " - " + this.repetitions + "/" + desired_repetitions);
					}
					this.repetitions++;
				}

		        // Returning true marks every console message as handled.
		        return true;
		    }
		});

		webView.setWebViewClient(new WebViewClient() {
			int repetitions = 1;

			@SuppressWarnings("deprecation")
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				// Called for each request the page makes; a URL containing any block keyword gets
				// an empty text/plain body instead of the network response.
				String _url = request.getUrl().toString();

				for (String rule : keywords_to_block) {
					if (_url.contains(rule)) {
						if(enable_log) Logs.warn(log_tag, "IGNORE " + _url + " with rule " + rule);
						return new WebResourceResponse("text/plain", "UTF-8", EmptyInputStream.INSTANCE);
					}
				}

				if(enable_log) Logs.debug(log_tag, "shouldInterceptRequest " + _url);

				// The superclass returns null, which lets the webview fetch the resource normally.
				return super.shouldInterceptRequest(view, request);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);

				if(enable_log) Logs.info(log_tag, "onLoadResource: " + url);

				// Same repetitions rule as for console messages, applied to each loaded resource
				// URL.
				if (WebViewProvider.isContained(url, desired)) {
					if(desired_repetitions == 0 || repetitions == desired_repetitions){
						cancelTimeOut(cancelRunnable);

						WebViewProvider.manageDesiredUrl(activity, webView, url, rInterface, log_tag);
					}else{
						if(enable_log) Logs.info(log_tag, "Repetition of " + url.trim() + " - " + this.repetitions + "/" + desired_repetitions);
					}
					this.repetitions++;
				}
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
		        super.onPageFinished(view, url);
				// Runs after each finished page, but only when javascript is non-empty.
				if(!TextUtils.isEmpty(javascript)) {
					// For javascript "a();", the loaded URL becomes "javascript:(function() {
					// a();})()", so the code runs in the page as one function call.
					String newUrl = "javascript:(function() { " + javascript;
					newUrl += "})()";

					if (enable_log) Logs.verbose(log_tag, newUrl);

					view.loadUrl(newUrl);

					// Dropping the timeout means no "error" comes from it; the delayed destroy is
					// a separate runnable that cancelTimeOut never removes.
					if (destroy_on_evaluate) {
						cancelTimeOut(cancelRunnable);

						cancelHandler.postDelayed(new Runnable() {
							public void run() {
								WebViewProvider.destroyWebView(activity, webView, log_tag);
							}
						}, 1500);
					}
				}
		    }
		});

		// Page scripts, including the injected javascript, can reach rInterface through the global
		// name HTJS.
		webView.addJavascriptInterface(rInterface, "HTJS");

		// With load_as_html, the url option holds HTML markup rather than an address.
		if (load_as_html) {
			webView.loadData(url, "text/html; charset=utf-8", "UTF-8");
		} else {
			webView.loadUrl(url, headers);
		}

		// Returned while still loading; results arrive later through rInterface and
		// WebViewProvider.
		return webView;
	}
}
