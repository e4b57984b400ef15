package mx.evdetra.adapters;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import es.talleza.hardtrick.core.music.model.SongSearchResultItem;
import es.talleza.hardtrick.core.music.model.SongSearchResults;

import java.util.ArrayList;

import mx.evdetra.R;

/**
 * The search results of every provider in one list. Positions are those of the results (the ad
 * stream adapter that may wrap this one maps its own positions back). Long-pressed songs are
 * selected for the multi-download; the song being played is marked.
 */
public class SongsResultsAdapter extends BaseAdapter {
    private final ArrayList<SongSearchResultItem> items = new ArrayList<>();
    private final ArrayList<SongSearchResultItem> selectedItems = new ArrayList<>();
    private int playingPosition = -1;

    public SongsResultsAdapter(SongSearchResults results) {
        addData(results);
    }

    /** Appends the results of one more provider. */
    public void addData(SongSearchResults results) {
        if (results != null && results.songSearchResultItems != null) {
            items.addAll(results.songSearchResultItems);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        selectedItems.clear();
        playingPosition = -1;
        notifyDataSetChanged();
    }

    /** True while at least one song is selected. */
    public boolean isInSelectionMode() {
        return !selectedItems.isEmpty();
    }

    public void toggleSelection(int position) {
        SongSearchResultItem item = getItem(position);
        if (!selectedItems.remove(item)) {
            selectedItems.add(item);
        }
        notifyDataSetChanged();
    }

    /** A copy: the caller keeps it after the selection changes. */
    public ArrayList<SongSearchResultItem> getSelectedItems() {
        return new ArrayList<>(selectedItems);
    }

    public void clearSelection() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /** -1 marks no song. */
    public void setPlayingPosition(int position) {
        playingPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SongSearchResultItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.row_song, parent, false);
        SongSearchResultItem item = getItem(position);
        ((TextView) row.findViewById(R.id.songTitle)).setText(item.snippet != null ? item.snippet.title : "");
        String details = TextUtils.isEmpty(item.artist) ? item.providerName : item.artist + " · " + item.providerName;
        ((TextView) row.findViewById(R.id.songDetails)).setText(details);
        row.findViewById(R.id.songPlaying).setVisibility(position == playingPosition ? View.VISIBLE : View.GONE);
        row.setBackgroundColor(selectedItems.contains(item)
                ? ContextCompat.getColor(parent.getContext(), R.color.selectedSong) : Color.TRANSPARENT);
        return row;
    }
}
