/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: wraps a list's adapter
 * and places native ads between its items, at the positions of the ad unit's in-feed settings;
 * ads fill the positions around the rows the list asks for.
 */
package com.belbelix.sdk.nativead;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.InFeedAdPoolSettings;
import com.belbelix.sdk.consts.AdType;

public class StreamAdBaseAdapter extends PlacedAdapter implements StreamAdPlacement.PositionListener {
    /** How many rows around a row the list asks for count as visible. */
    private static final int VISIBLE_AROUND = 10;

    private final StreamAdPlacement placement;
    private final NativeAdView.Builder viewBuilder;
    private DataSetObserver placedObserver;

    private StreamAdBaseAdapter(Activity activity, BaseAdapter adapter, String adUnitId, NativeAdView.Builder viewBuilder) {
        super(adapter);
        this.viewBuilder = viewBuilder;
        final InFeedAdPoolSettings settings = AdUnitStorage.getInstance(adUnitId, AdType.NATIVE).getInFeedAdPoolSettings();
        placement = new StreamAdPlacement(new StreamAdSource(activity, adUnitId, viewBuilder), null, false, null);
        placement.applySettings(settings);
        placement.setTranslator(new StreamAdPositionTranslator() {
            @Override
            public boolean isAdPosition(int position) {
                return position == settings.firstPosition || position > settings.firstPosition
                        && settings.repeatInterval > 0 && (position - settings.firstPosition) % settings.repeatInterval == 0;
            }
        });
        placement.setListener(this);
        registerObservers();
    }

    public void loadAd() {
        placement.loadAds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        placement.setVisibleRange(position - VISIBLE_AROUND, position + VISIBLE_AROUND + 1);
        return super.getView(position, convertView, parent);
    }

    @Override
    public void onPositionsChanged() {
        if (placedObserver != null) placedObserver.onChanged();
    }

    @Override
    public void setOriginalCount(int count) {
        placement.setCount(count);
    }

    @Override
    public void registerPlacedDataSetObserver(DataSetObserver observer) {
        placedObserver = observer;
    }

    @Override
    public int getAdjustedCount() {
        return placement.getPositionCount();
    }

    @Override
    public boolean isPlacedPosition(int position) {
        return placement.hasAdAt(position);
    }

    @Override
    public Object getPlacedItem(int position) {
        return placement.getAdAt(position);
    }

    @Override
    public long getPlacedItemId(int position) {
        NativeAdImpl ad = placement.getAdAt(position);
        return ad == null ? -1 : ad.id.hashCode();
    }

    @Override
    public int getOriginalPosition(int position) {
        return placement.getAdIndex(position);
    }

    @Override
    public boolean isViewInstantiated(View convertView) {
        return convertView instanceof NativeAdView;
    }

    @Override
    public View getPlacedView(int position, View convertView, ViewGroup parent) {
        NativeAdImpl ad = placement.getAdAt(position);
        if (ad == null) return null;
        NativeAdView view = convertView instanceof NativeAdView ? (NativeAdView) convertView
                : viewBuilder.createAdView(parent.getContext(), parent);
        ad.renderAdView(view);
        return view;
    }

    @Override
    public void onBindView(View view, int position) {
    }

    @Override
    public int getPlacedItemViewType(int position) {
        return 1;
    }

    @Override
    public int getPlacedViewTypeCount() {
        return 1;
    }

    public static class Builder {
        private BaseAdapter adapter;
        private String adUnitId;
        private NativeAdView.Builder viewBuilder = ListNativeAdView.BUILDER;

        public Builder setAdapter(BaseAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        public Builder setViewBuilder(NativeAdView.Builder viewBuilder) {
            this.viewBuilder = viewBuilder;
            return this;
        }

        public StreamAdBaseAdapter build(Activity activity) {
            return new StreamAdBaseAdapter(activity, adapter, adUnitId, viewBuilder);
        }
    }
}
