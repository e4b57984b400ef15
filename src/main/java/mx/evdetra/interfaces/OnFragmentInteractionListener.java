package mx.evdetra.interfaces;

import es.talleza.hardtrick.core.music.model.SongSearchResultItem;

import java.util.ArrayList;

import mx.evdetra.adapters.SongsResultsAdapter;

public interface OnFragmentInteractionListener {
    void getRealLink(SongsResultsAdapter adapter, int songToDownload, SongSearchResultItem songSearchResultItem);
    void startSearch(String query);
    void onFragmentAction(String action, String data);
    void onToggleSelection(SongsResultsAdapter adapter, ArrayList<SongSearchResultItem> arrayListSelected);
}
