/*
 * Reports changes in a view's visibility by listening for pre-draw passes on its root's
 * ViewTreeObserver. Each pre-draw, and the first observe call from the constructor, posts one
 * check 200 ms later on the handler. The scheduled flag folds every request in between into that
 * single run. The check asks the checker and calls the listener only when the result differs from
 * the last one, so the first result is always reported. stop detaches from the observer and drops
 * the listener.
 */
package com.belbelix.sdk.vast.widget.tracking;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.View;
import android.view.ViewTreeObserver;

import com.belbelix.sdk.vast.util.VASTLog;

import java.lang.ref.WeakReference;

public class ViewVisibilityTracker implements ViewTreeObserver.OnPreDrawListener {

    @NonNull
    private final View view;
    private final VisibilityChecker2 checker;

    @NonNull
    private final Handler handler;
    @NonNull
    private final VisibilityCheckTask checkTask;
    /**
     * True from posting a check until it runs; it keeps a second check from being queued.
     */
    private boolean scheduled;

    @Nullable
    @VisibleForTesting
    WeakReference<ViewTreeObserver> observerRef;

    @Nullable
    private VisibilityListener listener;
    @Nullable
    private Boolean lastVisible;

    public interface VisibilityListener {

        void onVisibilityChanged(@NonNull View view, boolean visible);
    }

    @VisibleForTesting
    class VisibilityCheckTask implements Runnable {

        @Override
        public void run() {
            scheduled = false;

            final boolean visible = checker.isVisible(view);
            if (lastVisible == null || lastVisible != visible) {
                lastVisible = visible;

                if (listener != null) {
                    listener.onVisibilityChanged(view, lastVisible);
                }
            }
        }
    }

    @Nullable
    private static View findRootView(@NonNull View view) {
        final Context context = view.getContext();
        if (context instanceof Activity) {
            // Special case for object with the activity context
            return ((Activity) context).getWindow().getDecorView();
        }

        final View contentView;
        final View rootView = view.getRootView();
        if (rootView != null) {
            contentView = rootView.findViewById(android.R.id.content);
            return contentView == null ? rootView : contentView;
        }
        return null;
    }

    public ViewVisibilityTracker(@NonNull View view) {
        this(view, 100);
    }

    public ViewVisibilityTracker(@NonNull View view, int minVisiblePercent) {
        // The default handler uses the main looper, so checks and listener calls run on the main
        // thread.
        this(view, new AreaVisibilityChecker(minVisiblePercent), new Handler(Looper.getMainLooper()));
    }

    public ViewVisibilityTracker(@NonNull View view, @NonNull VisibilityChecker2 checker) {
        this(view, checker, new Handler(Looper.getMainLooper()));
    }

    @VisibleForTesting
    ViewVisibilityTracker(@NonNull View view,
                          @NonNull VisibilityChecker2 checker,
                          @NonNull Handler handler) {
        this.handler = handler;
        this.view = view;
        this.checker = checker;
        this.checkTask = new VisibilityCheckTask();

        observe(view);
    }

    private void scheduleCheck() {
        if (scheduled) {
            return;
        }
        scheduled = true;

        handler.postDelayed(checkTask, 200);
    }

    private void observe(@NonNull View view) {
        final View rootView = findRootView(view);
        if (rootView == null) {
            VASTLog.e("Can't add OnPreDrawListener for a view without root");
        } else {
            final ViewTreeObserver vto = rootView.getViewTreeObserver();
            final ViewTreeObserver observedVto = observerRef == null ? null :
                    observerRef.get();
            // Gives up only when the fresh observer is dead and no earlier one is held; no check
            // is scheduled in that case.
            if (!vto.isAlive() && observedVto == null) {
                VASTLog.e("Can't add OnPreDrawListener for a view without alive ViewTreeObserver");
            } else {
                // Registers once per observer, so repeated calls do not add this listener twice.
                if (!vto.equals(observedVto)) {
                    vto.addOnPreDrawListener(this);
                    observerRef = new WeakReference<ViewTreeObserver>(vto);
                }

                scheduleCheck();
            }
        }
    }

    public void stop() {
        if (observerRef != null) {
            final ViewTreeObserver vto = observerRef.get();
            if (vto != null && vto.isAlive()) {
                vto.removeOnPreDrawListener(this);
            }
            observerRef.clear();
        }
        scheduled = false;
        handler.removeMessages(0);
        // Once the listener is null, a check that still runs reports to no one.
        listener = null;
    }

    public void setListener(@Nullable VisibilityListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onPreDraw() {
        scheduleCheck();
        // Returning true lets the draw pass go on.
        return true;
    }
}
