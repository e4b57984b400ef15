/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: the items (ads) placed
 * between a list adapter's own items.
 */
package com.belbelix.sdk.nativead;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface PlacedItemsProvider {
    void setOriginalCount(int count);

    void registerPlacedDataSetObserver(DataSetObserver observer);

    int getAdjustedCount();

    boolean isPlacedPosition(int position);

    Object getPlacedItem(int position);

    long getPlacedItemId(int position);

    int getOriginalPosition(int position);

    boolean isViewInstantiated(View convertView);

    /** The placed item's view, or null when no item is placed at this position. */
    View getPlacedView(int position, View convertView, ViewGroup parent);

    void onBindView(View view, int position);

    int getPlacedItemViewType(int position);

    int getPlacedViewTypeCount();
}
