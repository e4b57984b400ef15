/*
 * Callback contract a fragment uses to hand song-result work back to its host: resolving an item's
 * link, starting a search, generic tagged actions and selection changes.
 */
package mx.evdetra.interfaces;

import es.talleza.hardtrick.core.music.model.SongSearchResultItem;

import java.util.ArrayList;

import mx.evdetra.adapters.SongsResultsAdapter;

public interface OnFragmentInteractionListener {
    void getRealLink(SongsResultsAdapter adapter, int position, SongSearchResultItem songSearchResultItem);
    void startSearch(String query);
    void onFragmentAction(String fragmentTag, String action);
    void onToggleSelection(SongsResultsAdapter adapter, ArrayList<SongSearchResultItem> selectedItems);
}
