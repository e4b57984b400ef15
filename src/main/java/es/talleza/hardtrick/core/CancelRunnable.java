/*
 * Timeout callback that JsWebView posts with a delay before loading starts. When it runs, it hands
 * "error" to WebViewProvider.manageDesiredUrl as the result, but only if the activity, webview and
 * callback can all still be reached.
 */
package es.talleza.hardtrick.core;

import android.app.Activity;
import android.webkit.WebView;

import com.talleza.utilities.Logs;

import es.talleza.hardtrick.interfaces.ReturnInterface;

import java.lang.ref.WeakReference;

/**
 * Timeout task: reports "error" as the desired url if the webview is still alive when it fires.
 */
public class CancelRunnable implements Runnable {
	private String LOG_TAG;
	/**
	 * Weak references keep a pending timeout from holding the activity, webview or callback in
	 * memory while it waits in the handler queue.
	 */
	private WeakReference<Activity> activityWeakReference;
	private WeakReference<WebView> webViewWeakReference;
	private WeakReference<ReturnInterface> returnInterfaceWeakReference;

	public CancelRunnable(Activity activity, WebView webView, ReturnInterface rInterface, String log_tag) {
		Logs.verbose("JsWebHandler", "Create Runnable");
		LOG_TAG = log_tag;
		activityWeakReference = new WeakReference<>(activity);
		webViewWeakReference = new WeakReference<>(webView);
		returnInterfaceWeakReference = new WeakReference<>(rInterface);
	}

	public void run() {
		Activity activity = activityWeakReference.get();
		WebView webView = webViewWeakReference.get();
		ReturnInterface rInterface = returnInterfaceWeakReference.get();

		// If any referent has been collected, the timeout ends silently and no error result is
		// reported.
		if (activity == null || rInterface == null || webView == null)
			return;

		Logs.verbose("JsWebHandler", "Fire time out");
		WebViewProvider.manageDesiredUrl(activity, webView, "error", rInterface, LOG_TAG);
	}
}
