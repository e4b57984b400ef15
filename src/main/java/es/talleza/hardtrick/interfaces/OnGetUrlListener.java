/*
 * Callback pair that reports either a resolved url with its result and the original url, or an
 * error text for the url.
 */
package es.talleza.hardtrick.interfaces;

import es.talleza.hardtrick.core.UrlResult;

public interface OnGetUrlListener {
    void onGetRealUrl( UrlResult realUrlResult, String realUrl, String originalUrl );
    void onGetRealUrlError( String url, String error );
}
