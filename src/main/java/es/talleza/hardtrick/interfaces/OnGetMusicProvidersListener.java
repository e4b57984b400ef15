package es.talleza.hardtrick.interfaces;

/**
 * Receives the providers' names and, in the same order, the preference keys that switch each one
 * on or off, on the UI thread.
 */
public interface OnGetMusicProvidersListener {
    void onGetProviders(String[] names, String[] keys);

    void onGetProvidersError(String error);
}
