package es.talleza.hardtrick.interfaces;

/**
 * Receives a song's playable URL, which plays and downloads as it is, on the UI thread.
 */
public interface OnGetMp3UrlListener {
    void onGetRealUrl(String url, String providerName);

    void onGetRealUrlError(String url, String error);
}
