/*
 * Holds one layout of a feed that mixes content items with ads: the content count, a translator
 * that says which combined positions may hold ads, the ads already placed keyed by combined
 * position, and the still-empty target positions derived from these. Callers treat instances as
 * snapshots, copying with toBuilder, changing the copy and building again, and build recomputes
 * the targets each time. Queries map a combined position to an ad, to a content index or to the
 * next target to fill.
 */
package com.belbelix.sdk.nativead;

import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.util.Printer;
import android.util.SparseBooleanArray;

import java.util.ArrayList;

class StreamAdPositions {

    /**
     * Pairs an ad with the elapsedRealtime at placement, the age that eviction sorts on; this
     * clock is monotonic, so wall-clock changes do not reorder ads.
     */
    static class PlacedAd {
        @NonNull
        final NativeAdImpl ad;
        final long addedTime;

        PlacedAd(@NonNull NativeAdImpl ad) {
            this(ad, SystemClock.elapsedRealtime());
        }

        @VisibleForTesting
        PlacedAd(@NonNull NativeAdImpl ad, long addedTime) {
            this.ad = ad;
            this.addedTime = addedTime;
        }

    }

    static class Builder {
        @Nullable
        private Integer count;
        @Nullable
        private StreamAdPositionTranslator translator;
        @Nullable
        private SparseArrayCompat<StreamAdPositions.PlacedAd> placedAds;

        Builder() {
        }

        /**
         * Clones the placed-ads array, so edits on this builder leave the source snapshot's array
         * alone; SparseArrayCompat.clone is shallow, so the PlacedAd objects are shared.
         */
        private Builder(@NonNull StreamAdPositions positions) {
            this.count = positions.count;
            this.translator = positions.translator;
            this.placedAds = positions.placedAds.clone();
        }

        @NonNull
        StreamAdPositions.Builder setCount(@Nullable Integer count) {
            this.count = count;
            return this;
        }

        @NonNull
        StreamAdPositions.Builder setTranslator(@Nullable StreamAdPositionTranslator translator) {
            this.translator = translator;
            return this;
        }

        @NonNull
        StreamAdPositions.Builder placeAd(int position, @NonNull NativeAdImpl ad) {
            if (placedAds == null) {
                placedAds = new SparseArrayCompat<>();
            }
            // Replaces any ad already at this position and stamps the current time.
            placedAds.put(position, new PlacedAd(ad));
            return this;
        }

        /**
         * Removes every position whose ad has the same id, not just the same object, destroying
         * each one; walking from the top index down keeps the lower indices valid after each
         * removal.
         */
        @NonNull
        StreamAdPositions.Builder removeAd(@NonNull NativeAdImpl ad, boolean reportRemoval) {
            if (placedAds == null || placedAds.size() <= 0) {
                return this;
            }

            for (int i = placedAds.size() - 1; i >= 0; i--) {
                PlacedAd placedAd = placedAds.valueAt(i);
                if (placedAd != null && placedAd.ad.id.equals(ad.id)) {
                    placedAd.ad.onActivityDestroyed();
                    placedAds.remove(placedAds.keyAt(i));
                }
            }
            return this;
        }

        @NonNull
        StreamAdPositions build() {
            // A missing count means 0 and a missing array means empty, which gives no targets.
            if (count == null) {
                count = 0;
            }
            if (placedAds == null) {
                placedAds = new SparseArrayCompat<>();
            }
            SparseBooleanArray targetPositions = new SparseBooleanArray();
            // A target is a combined position in 0..count+placed-1 that the translator accepts and
            // that has no ad yet; with count 10 and 2 placed ads, positions 0..11 are checked.
            if (count > 0 && translator != null) {
                int maxPositions = count + placedAds.size();
                for (int i = maxPositions - 1; i >= 0; i--) {
                    if (translator.isAdPosition(i) && placedAds.indexOfKey(i) < 0) {
                        // This is a target for ad placement
                        targetPositions.put(i, true);
                    }
                }
            }
            // The new instance holds this builder's array itself, so later placeAd or removeAd
            // calls on the same builder would change it too.
            return new StreamAdPositions(count, translator, placedAds, targetPositions);
        }
    }

    private final int count;
    @NonNull
    private final SparseArrayCompat<PlacedAd> placedAds;
    @NonNull
    private final SparseBooleanArray targetPositions;
    @Nullable
    private final StreamAdPositionTranslator translator;

    @VisibleForTesting
    StreamAdPositions(int count, @Nullable StreamAdPositionTranslator translator,
                      @NonNull SparseArrayCompat<PlacedAd> placedAds,
                      @NonNull SparseBooleanArray targetPositions) {
        this.count = count;
        this.placedAds = placedAds;
        this.translator = translator;
        this.targetPositions = targetPositions;
    }

    @NonNull
    StreamAdPositions.Builder toBuilder() {
        return new StreamAdPositions.Builder(this);
    }

    /**
     * Destroys each placed ad and empties both arrays in place while keeping count and translator,
     * so getTotalCount drops back to count and no targets remain until the next build.
     */
    void clear(StreamAdPlacement.ClearToken token) {
        for (int i = placedAds.size() - 1; i >= 0; i--) {
            PlacedAd placedAd = placedAds.valueAt(i);
            if (placedAd != null) {
                placedAd.ad.onActivityDestroyed();
            }
        }
        placedAds.clear();
        targetPositions.clear();
    }

    boolean isTargetPosition(int position) {
        return targetPositions.get(position);
    }

    /**
     * Returns the smallest target key above position, or -1: from 4 with targets at 2, 6 and 9 it
     * returns 6.
     */
    int nextTargetPosition(int position) {
        int result = -1;
        if (targetPositions.size() > 0) {
            for (int i = 0; i < targetPositions.size(); i++) {
                int key = targetPositions.keyAt(i);
                if (targetPositions.valueAt(i) && key > position) {
                    if (result >= 0) {
                        result = Math.min(result, key);
                    } else {
                        result = key;
                    }
                }
            }
        }
        return result;
    }

    @Nullable
    NativeAdImpl getAd(int position) {
        PlacedAd placedAd = placedAds.get(position);
        return placedAd == null ? null : placedAd.ad;
    }

    boolean isPlaced(int position) {
        return placedAds.indexOfKey(position) >= 0;
    }

    /**
     * Probes every index below position, so the cost grows with the position.
     */
    private int countPlacedBefore(int position) {
        int count = 0;
        for (int i = 0; i < position; i++) {
            if (isPlaced(i)) {
                count += 1;
            }
        }
        return count;
    }

    int getTotalCount() {
        return count + placedAds.size();
    }

    /**
     * Subtracts the ads placed before position and clamps to 0..count-1: with ads at 3 and 7,
     * position 9 maps to content 7, and the ad at 3 maps to content 3, the item after it; with
     * count 0 the result is 0.
     */
    int toAdIndex(int position) {
        return Math.max(0, Math.min(count - 1, position - countPlacedBefore(position)));
    }

    @NonNull
    SparseArrayCompat<PlacedAd> getPlacedAds() {
        return placedAds;
    }

    void dump(@NonNull Printer p, @NonNull String prefix) {
        p.println(prefix + "StreamAdPositions (count:" + count + ") {" + Integer.toHexString(System.identityHashCode
                (this)) + "}");
        ArrayList<Integer> indices = new ArrayList<>();
        if (targetPositions.size() > 0) {
            for (int i = 0; i < targetPositions.size(); i++) {
                int key = targetPositions.keyAt(i);
                if (targetPositions.valueAt(i)) {
                    indices.add(key);
                }
            }
        }
        p.println(prefix + "  targetPositions: [" + TextUtils.join(",", indices) + "]");
        p.println(prefix + "  placedPositions (count:" + placedAds.size() + "):");

        if (placedAds.size() > 0) {
            for (int i = 0; i < placedAds.size(); i++) {
                PlacedAd placedAd = placedAds.valueAt(i);
                if (placedAd != null) {
                    p.println(prefix + "    " + placedAds.keyAt(i));
                    placedAd.ad.dump2(p, "    " + prefix);
                }
            }
        }
    }
}
