/*
 * Shows a numbered list of song names; addData swaps in a whole new list and redraws, and each row
 * reads its text by position.
 */
package mx.evdetra.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import mx.evdetra.R;

/**
 * The weekly top list: one row per song name.
 */
public class WeeklySongsAdapter extends BaseAdapter {
    private final ArrayList<String> songs = new ArrayList<>();

    /** Replaces the list, so fetching it again does not repeat the songs. */
    public void addData(ArrayList<String> songs) {
        this.songs.clear();
        // A null list throws NullPointerException here, after the old rows were already cleared.
        this.songs.addAll(songs);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public String getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow a song when addData replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, else one is inflated; rows are numbered from 1, so position 0
        // shows "1. " before its song.
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.row_weekly_song, parent, false);
        ((TextView) row.findViewById(R.id.weeklySong)).setText((position + 1) + ". " + getItem(position));
        return row;
    }
}
