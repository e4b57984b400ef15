/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: watches rendered ad
 * views and records one impression each, the first time a view is drawn while visible.
 */
package com.belbelix.sdk.mediation;

import android.util.Printer;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.HashMap;
import java.util.Map;

public class ViewImpressionTrackerManager {
    private final Map<View, ViewTreeObserver.OnPreDrawListener> tracked = new HashMap<>();

    public boolean add(final View view, final ViewImpressionTracker.Listener listener, ImpressionOptions options,
                       final VisibilityChecker checker) {
        remove(view);
        ViewTreeObserver.OnPreDrawListener onDraw = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (checker.isVisible(view)) {
                    remove(view);
                    listener.recordImpression(view);
                }
                return true;
            }
        };
        tracked.put(view, onDraw);
        view.getViewTreeObserver().addOnPreDrawListener(onDraw);
        return true;
    }

    private void remove(View view) {
        ViewTreeObserver.OnPreDrawListener onDraw = tracked.remove(view);
        if (onDraw != null) view.getViewTreeObserver().removeOnPreDrawListener(onDraw);
    }

    public void clear() {
        for (View view : tracked.keySet().toArray(new View[0])) remove(view);
    }

    public void dump(Printer printer, String prefix) {
        printer.println(prefix + "ViewImpressionTrackerManager (tracking " + tracked.size() + " views)");
    }
}
