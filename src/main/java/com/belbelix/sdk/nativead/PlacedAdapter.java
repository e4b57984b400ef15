/*
 * Wraps a list adapter and mixes in placed items supplied through PlacedItemsProvider. Each
 * adjusted position is either a placed item or maps back to an original position, and counts, ids,
 * enabled state and view types are combined from both sources. registerObservers must run to keep
 * the original count in step with the wrapped adapter. getView tries the placed view first, then
 * the original view, and falls back to an empty transparent placeholder.
 */
package com.belbelix.sdk.nativead;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.belbelix.sdk.logger.Logger;

/**
 * @hide
 */
public abstract class PlacedAdapter extends BaseAdapter implements PlacedItemsProvider {

    /**
     * Every non-placed position is translated through getOriginalPosition before it reaches this
     * adapter.
     */
    @NonNull
    private final Adapter originalAdapter;
    /**
     * A placeholder is shown when neither source yields a view; see getPlaceholderView.
     */
    @Nullable
    private View placeholderView;

    @UiThread
    public PlacedAdapter(@NonNull BaseAdapter originalAdapter) {
        this.originalAdapter = originalAdapter;
    }

    @NonNull
    @VisibleForTesting
    static View createPlaceholderView(@NonNull Context context) {
        View view = new View(context);
        // A transparent, empty view fills the gap without showing stale content.
        view.setBackgroundResource(android.R.color.transparent);
        return view;
    }

    /**
     * Until this runs, the original count is never set. It seeds the count, updates it on each
     * change, and resets it to zero on invalidation; placed changes only trigger a refresh.
     */
    @CallSuper
    protected void registerObservers() {

        originalAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                setOriginalCount(originalAdapter.getCount());
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                setOriginalCount(0);
                notifyDataSetInvalidated();
            }
        });

        // Seeds the count right away, because the observer fires only on later changes.
        setOriginalCount(originalAdapter.getCount());

        registerPlacedDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        // The count includes placed items, computed from the original count pushed in
        // registerObservers.
        return getAdjustedCount();
    }

    @Override
    public boolean isEmpty() {
        // Only the wrapped adapter is consulted, so this can report empty while getCount is
        // nonzero because of placed items.
        return originalAdapter.isEmpty();
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        if (isPlacedPosition(position)) {
            return getPlacedItem(position);
        } else {
            return originalAdapter.getItem(getOriginalPosition(position));
        }
    }

    @Override
    public long getItemId(int position) {
        if (isPlacedPosition(position)) {
            return getPlacedItemId(position);
        } else {
            return originalAdapter.getItemId(getOriginalPosition(position));
        }
    }

    @Nullable
    @UiThread
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // isViewInstantiated decides which source may reuse convertView; the other source gets
        // null so it never receives a view of the wrong kind.
        final boolean isDesiredViewTypeForPosition = isViewInstantiated(convertView);

        // A null result means the position is not placed, so the original adapter is asked next.
        View view = getPlacedView(position, isDesiredViewTypeForPosition ? convertView : null, parent);
        if (view == null) {
            view = getOriginalView(position, isDesiredViewTypeForPosition ? null : convertView, parent);
        }

        // Only real views are bound; the placeholder is returned unbound.
        if (view != null) {
            onBindView(view, position);
        } else {
            view = getPlaceholderView(parent.getContext());
        }

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPlacedPosition(position)) {
            // Placed types are shifted past the original ones. Example: with 2 original types and
            // placed type 1, this gives 2 - 1 + 1 = 2, within the 3 types that getViewTypeCount
            // reports.
            return originalAdapter.getViewTypeCount() - 1 + getPlacedItemViewType(position);
        } else {
            return originalAdapter.getItemViewType(getOriginalPosition(position));
        }
    }

    @Override
    public int getViewTypeCount() {
        return originalAdapter.getViewTypeCount() + getPlacedViewTypeCount();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // A wrapped adapter that is not a ListAdapter gives false.
        return originalAdapter instanceof ListAdapter && ((ListAdapter) originalAdapter).areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {

        if (isPlacedPosition(position)) {
            // placed items are always enabled
            return true;
        }

        // A wrapped adapter that is not a ListAdapter has all its own rows disabled.
        if (originalAdapter instanceof ListAdapter) {
            return ((ListAdapter) originalAdapter).isEnabled(getOriginalPosition(position));
        } else {
            return false;
        }
    }

    @Override
    public boolean hasStableIds() {
        // Id stability is taken from the wrapped adapter alone.
        return originalAdapter.hasStableIds();
    }

    @Nullable
    @UiThread
    @VisibleForTesting
    View getOriginalView(int adjustedPosition, @Nullable View convertView, @NonNull ViewGroup parent) {

        final int originalPosition = getOriginalPosition(adjustedPosition);
        final int originalCount = originalAdapter.getCount();

        // Guards against a count that is out of step with the wrapped adapter. Example: 5 original
        // items and a mapped position of 5 return null, so getView shows the placeholder.
        if (originalPosition >= originalCount) {
            Logger.error("Adapter content has unsynchronized updates: "
                    + "unable to clarify original view to return for position = "
                    + originalPosition
                    + ", with total adapter content size = "
                    + originalCount);

            return null;
        }

        return originalAdapter.getView(originalPosition, convertView, parent);
    }

    @NonNull
    @UiThread
    @VisibleForTesting
    View getPlaceholderView(@NonNull Context context) {
        // One placeholder instance is reused for empty positions while it has no parent; once
        // attached, the next empty position gets a new one.
        if (placeholderView == null || placeholderView.getParent() != null) {
            placeholderView = createPlaceholderView(context);
        }
        return placeholderView;
    }
}
