/*
 * Decides which native ads sit at which positions of a scrolling feed and keeps that layout in a
 * StreamAdPositions snapshot. Changes to the content count, the translator, the visible range or
 * the ad source's data all go through scheduleUpdate, which posts one runUpdate to a Handler and
 * folds any further requests into a single follow-up. Each update copies the snapshot, fills empty
 * target positions inside the visible range with ads dequeued from the StreamAdSource, evicts ads
 * past capacity or past the end, and only then swaps the copy in and notifies the
 * PositionListener. The fields are unsynchronized and the Handler runs on the constructing thread,
 * so calls belong on that thread.
 */
package com.belbelix.sdk.nativead;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.SparseArrayCompat;
import android.util.Printer;

import com.belbelix.sdk.base.InFeedAdPoolSettings;
import com.belbelix.sdk.nativead.listeners.NativeAdCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

class StreamAdPlacement implements StreamAdSource.Listener {

    interface ClearToken {
    }

    interface PositionListener {
        void onPositionsChanged();
    }

    /**
     * Current snapshot; setCount, setTranslator and fillPositions replace it with a new instance,
     * while reset clears it in place.
     */
    @NonNull
    @VisibleForTesting
    StreamAdPositions positions;

    @Nullable
    private StreamAdPlacement.PositionListener listener;

    /**
     * Rough cap on placed ads, fixed once per process from the heap limit; collectAdsToRemove
     * subtracts the visible ads from it.
     */
    private final static int capacityLimit = calculateCapacity(Runtime.getRuntime().maxMemory());

    /**
     * Allows one ad per 6 MB of maximum heap, clamped to 5..50: 256 MB gives 42, 16 MB gives 2 and
     * is raised to 5, and 512 MB gives 85 and is cut to 50.
     */
    @VisibleForTesting
    static int calculateCapacity(long maxMemory) {
        int capacity = Math.round(maxMemory / (1024 * 1024 * 6)); // 6MB
        if (capacity < 5) {
            capacity = 5;
        } else if (capacity > 50) {
            capacity = 50;
        }
        return capacity;
    }

    @NonNull
    private final StreamAdSource adSource;
    @Nullable
    private final NativeAdCallback adCallback;
    @NonNull
    public final String placementId;
    @NonNull
    private final Runnable updateRunnable;
    @NonNull
    private final Handler handler;
    @NonNull
    @VisibleForTesting
    final StreamAdPlacement.VisibleRange visibleRange;
    @NonNull
    private final ClearToken clearToken;
    /**
     * scheduled is true from posting updateRunnable until its run finishes; pendingUpdate records
     * that another request arrived meanwhile.
     */
    private boolean scheduled;
    private boolean pendingUpdate;

    @UiThread
    StreamAdPlacement(@NonNull StreamAdSource adSource,
                      @Nullable NativeAdCallback adCallback,
                      boolean isDynamicTemplate,
                      @Nullable NativeAdConfig adConfig) {
        this.adCallback = adCallback;
        placementId = UUID.randomUUID().toString();
        adSource.setDynamicTemplate(isDynamicTemplate);
        adSource.setNativeAdConfig(adConfig);
        this.adSource = adSource;
        // Handler() binds to the Looper of the constructing thread, so every update runs there.
        handler = new Handler();
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                runUpdate();
            }
        };
        clearToken = new ClearToken() {
        };
        // Starts empty, with count 0 and no translator, so there are no targets until setCount and
        // setTranslator arrive.
        positions = new StreamAdPositions.Builder().build();
        visibleRange = new StreamAdPlacement.VisibleRange();
    }

    /**
     * Keeps, in order, the placed ads whose ad is not in doNotCollect; an excluded ad placed at
     * two positions is dropped from both.
     */
    @NonNull
    @VisibleForTesting
    static List<StreamAdPositions.PlacedAd> removeExcluded(
            @NonNull Collection<StreamAdPositions.PlacedAd> placedAds,
            @NonNull Collection<NativeAdImpl> doNotCollect) {
        List<StreamAdPositions.PlacedAd> result = new LinkedList<>();
        for (StreamAdPositions.PlacedAd placedAd : placedAds) {
            if (doNotCollect.contains(placedAd.ad)) {
                continue;
            }
            result.add(placedAd);
        }
        return result;
    }

    /**
     * Sorts a copy with comparator and takes entries from the front until limit remain, returning
     * their ads; with PositionComparator the oldest go first, so 7 candidates with limit 4 return
     * the 3 oldest. A negative limit or a list already within limit returns an empty set, and the
     * set collapses an ad that appears at several positions.
     */
    @NonNull
    @VisibleForTesting
    static Collection<NativeAdImpl> selectEvictions(
            @NonNull List<StreamAdPositions.PlacedAd> placedAds,
            @NonNull Comparator<StreamAdPositions.PlacedAd> comparator,
            int limit) {
        Set<NativeAdImpl> resultSet = new LinkedHashSet<>();
        if (limit >= 0 && placedAds.size() > limit) {
            List<StreamAdPositions.PlacedAd> list = new LinkedList<>(placedAds);
            Collections.sort(list, comparator);
            do {
                StreamAdPositions.PlacedAd leastPriority = list.remove(0);
                resultSet.add(leastPriority.ad);
            } while (list.size() > limit);
        }
        return resultSet;
    }

    /**
     * Set a new listener.
     */
    void setListener(@NonNull PositionListener listener) {
        this.listener = listener;
    }

    /**
     * Set the new number of content items
     */
    void setCount(int count) {
        // Each setter builds a fresh snapshot so the targets are recomputed, then defers the fill
        // to the handler.
        positions = positions.toBuilder()
                .setCount(count)
                .build();
        scheduleUpdate();
    }

    /**
     * Set a new position translator.
     */
    void setTranslator(@Nullable StreamAdPositionTranslator translator) {
        positions = positions.toBuilder()
                .setTranslator(translator)
                .build();
        scheduleUpdate();
    }

    /**
     * Forwards TTL and capacity to the ad source only; null keeps its current settings, and
     * capacityLimit is not affected.
     */
    void applySettings(@Nullable InFeedAdPoolSettings settings) {
        if(settings != null) {
            adSource.setSettings(settings.adUnitTtlMillis, settings.capacity);
        }
    }

    /**
     * Set the current range of visible items
     */
    void setVisibleRange(int start, int end) {
        visibleRange.setRange(start, end);
        scheduleUpdate();
    }

    /**
     * Removes all ads from the current ad placement.
     */
    void reset() {
        // Clearing the flags and removing updateRunnable keep a pending fill from placing ads into
        // the emptied layout; the listener is not notified.
        scheduled = false;
        pendingUpdate = false;
        handler.removeCallbacks(updateRunnable);
        adSource.clear();
        positions.clear(clearToken);
    }

    /**
     * Load ads into the current placement.
     */
    void loadAds() {
        // This placement is passed as the listener, so new ad data arrives through onAdDataChanged
        // and triggers an update.
        adSource.loadAd(adCallback, this);
    }

    /**
     * @return number of ads and content items
     */
    int getPositionCount() {
        return positions.getTotalCount();
    }

    /**
     * Get the content item index for the given position.
     */
    int getAdIndex(int position) {
        return positions.toAdIndex(position);
    }

    /**
     * @return true if an ad is at the given position.
     */
    boolean hasAdAt(int sectionPosition) {
        return positions.isPlaced(sectionPosition);
    }

    /**
     * Get an ad by its position
     */
    @Nullable
    NativeAdImpl getAdAt(int sectionPosition) {
        return positions.getAd(sectionPosition);
    }

    /**
     * Schedule an update
     */
    private void scheduleUpdate() {
        // At most one updateRunnable is queued; any number of requests made while it waits
        // collapse into one pendingUpdate follow-up.
        if (scheduled) {
            pendingUpdate = true;
        } else {
            scheduled = true;
            handler.post(updateRunnable);
        }
    }

    /**
     * Run update if this is the latest update request.
     */
    private void runUpdate() {
        // There may be a runnable in the queue waiting still while this.reset() was called
        if (!scheduled) {
            return;
        }

        // scheduled is still true during the fill, so a listener that calls setCount from
        // onPositionsChanged only sets pendingUpdate, which then posts one more run.
        fillPositions();
        scheduled = false;
        if (pendingUpdate) {
            pendingUpdate = false;
            scheduleUpdate();
        }
    }

    private void fillPositions() {
        int start = visibleRange.start;
        // visibleRange.end is exclusive; a range of start 0 and end 0 gives -1 here, so the loop
        // does not run.
        int end = visibleRange.end - 1; // get last visible item, not one after
        boolean dirty = false;
        // Works on a copy, whose Builder cloned placedAds, so this.positions is untouched unless
        // something changes.
        StreamAdPositions positions = this.positions.toBuilder().build();
        // After the first index, i jumps to the next target of the working copy, whose targets are
        // rebuilt after each placement; -1 from nextTargetPosition ends the loop.
        for (int i = start; i <= end && i != -1; i = positions.nextTargetPosition(i)) {
            if (positions.isTargetPosition(i)) {
                NativeAdImpl nextAd = adSource.dequeueAd();
                // An empty source stops filling, and the remaining targets wait for a later
                // update.
                if (nextAd == null) {
                    break;
                }
                // Set the ad
                positions = positions.toBuilder()
                        .placeAd(i, nextAd)
                        .build();
                // Increase end if the new ad position is visible, but only if there are
                // more ads that can fill positions before this.
                if (end < this.positions.getTotalCount() - 2) {
                    end += 1;
                }
                dirty = true;
            }
        }
        // The working copy's ads are checked, but the out-of-bounds test in collectAdsToRemove
        // uses the total count of this.positions.
        Collection<NativeAdImpl> removeAds = collectAdsToRemove(positions.getPlacedAds());
        if (!removeAds.isEmpty()) {
            StreamAdPositions.Builder builder = positions.toBuilder();
            for (NativeAdImpl nativeAd : removeAds) {
                // The flag passed is whether the source no longer holds the ad.
                builder.removeAd(nativeAd, !adSource.hasAd(nativeAd));
            }
            positions = builder.build();
            dirty = true;
        }

        // Update if needed
        if (dirty) {
            // Only a real change replaces the snapshot and notifies, so a fill that placed and
            // removed nothing stays silent.
            this.positions = positions;
            if (listener != null) {
                listener.onPositionsChanged();
            }
        }
    }

    @Override
    public void onAdDataChanged() {
        scheduleUpdate();
    }

    /**
     * Returns every ad placed at or beyond the current total count, plus the oldest non-visible
     * ads beyond capacityLimit minus the number of visible ads. Example: capacity 10, 3 visible
     * ads and 12 others gives a limit of 7, so the 5 oldest others go. Visible ads are exempt from
     * the capacity pass but not from the out-of-bounds one.
     */
    @NonNull
    @VisibleForTesting
    Collection<NativeAdImpl> collectAdsToRemove(
            @NonNull SparseArrayCompat<StreamAdPositions.PlacedAd> placedAds) {

        Set<NativeAdImpl> keep = new LinkedHashSet<>();
        Set<StreamAdPositions.PlacedAd> removeCandidates = new LinkedHashSet<>(placedAds.size());
        Set<NativeAdImpl> removeOutOfBounds = new LinkedHashSet<>();

        for (int i = placedAds.size() -1; i >= 0; i--) {
            int key = placedAds.keyAt(i);
            StreamAdPositions.PlacedAd placedAd = placedAds.valueAt(i);

            if (key > positions.getTotalCount() -1) {
                removeOutOfBounds.add(placedAd.ad);
            }

            if (visibleRange.start <= key && key < visibleRange.end) {
                keep.add(placedAd.ad);
            }
            removeCandidates.add(placedAd);
        }

        List<StreamAdPositions.PlacedAd> candidates = removeExcluded(removeCandidates, keep);
        int numberOfRetainedAds = keep.size();
        // When visible ads outnumber capacityLimit this goes negative and no capacity eviction
        // happens.
        int maxToRemove = capacityLimit - numberOfRetainedAds;

        Collection<NativeAdImpl> removeAds = selectEvictions(
                candidates, new PositionComparator(), maxToRemove);
        removeAds.addAll(removeOutOfBounds);
        return removeAds;
    }

    /**
     * Orders by addedTime ascending, so the earliest placed ad sorts first and is evicted first;
     * equal times keep their list order because Collections.sort is stable.
     */
    @VisibleForTesting
    static class PositionComparator implements Comparator<StreamAdPositions.PlacedAd> {

        public int compare(StreamAdPositions.PlacedAd a, StreamAdPositions.PlacedAd b) {
            return compareByAddedTime(a, b);
        }

        public int compareByAddedTime(StreamAdPositions.PlacedAd a, StreamAdPositions.PlacedAd b) {
            if (a.addedTime < b.addedTime) {
                return -1;
            } else if (a.addedTime > b.addedTime) {
                return 1;
            } else {
                return 0;
            }
        }

    }

    /**
     * Half-open range [start, end) of combined positions; setRange clamps start to 0 and caps the
     * span at 100, so setRange(-5, 300) stores 0 and 100, and an end below start leaves the range
     * empty.
     */
    static class VisibleRange {
        private int start;
        private int end;

        @VisibleForTesting
        void setRange(int start, int end) {
            this.start = Math.max(start, 0);
            this.end = Math.min(end, this.start + 100); // limit amount of visible items per request
        }

        void dump(@NonNull Printer p, @NonNull String prefix) {
            p.println(prefix + "VisibleRange (start:" + this.start + ", end:" + this.end + ")");
        }
    }

    void dump(@NonNull Printer p, @NonNull String prefix) {
        p.println(prefix + "StreamAdPlacement (" + placementId + ") {"
                + Integer.toHexString(System.identityHashCode(this)) + "}");
        visibleRange.dump(p, prefix + "  ");
        adSource.dump(p, prefix + "  ");
        positions.dump(p, prefix + "  ");
    }
}
