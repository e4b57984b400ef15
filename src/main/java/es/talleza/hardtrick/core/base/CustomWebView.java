package es.talleza.hardtrick.core.base;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView the providers load pages in; callers set its visibility, settings and clients.
 * debug turns on remote debugging of the page.
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context, boolean debug) {
        super(context);
        if (debug) setWebContentsDebuggingEnabled(true);
    }
}
