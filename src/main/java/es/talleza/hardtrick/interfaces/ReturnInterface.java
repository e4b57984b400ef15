package es.talleza.hardtrick.interfaces;

import android.app.Activity;

/**
 * Receives the resource URL (or console message) a WebView search found; the literal "error" means
 * the search timed out. Implementations act on the first call only.
 */
public interface ReturnInterface {
    void onReturnFromWebViewProvider(Activity activity, String url);
}
