package es.talleza.hardtrick.interfaces;

import es.talleza.hardtrick.core.music.model.SongSearchResults;

/**
 * Receives one answer per provider search, on the UI thread.
 */
public interface OnGetMusicListener {
    void onGetMusic(SongSearchResults results, String providerKey);

    void onGetMusicError(String providerKey, String error);
}
