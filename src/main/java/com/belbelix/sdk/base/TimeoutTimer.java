package com.belbelix.sdk.base;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

/**
 * Timer that executes {@link TimeoutListener#onTimeout()} on posted runnable after given timeout.
 */
class TimeoutTimer implements Runnable {

    @NonNull
    private final Handler handler;

    @NonNull
    private final TimeoutListener listener;

    @VisibleForTesting boolean fired;

    /**
     * Instantiates {@link TimeoutTimer}.
     *
     * @param handler  The handler used to post this runnable.
     * @param listener The listener which gets notified of the timeout.
     */
    TimeoutTimer(@NonNull final Handler handler, @NonNull final TimeoutListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Dropping queued posts first means that a direct call to run() is not followed by a
        // second delivery from the queue.
        handler.removeCallbacks(this);

        // onTimeout() fires at most once per schedule(). Only schedule() resets fired.
        if (!fired) {
            fired = true;

            listener.onTimeout();
        }
    }

    /**
     * Starts the timer with the given timeout.
     *
     * @param timeoutMillis The timeout in milliseconds, or a number less than or equal to zero
     *        if no timeout should be enforced.
     */
    void schedule(final long timeoutMillis) {
        // A non-positive timeout posts nothing and leaves fired unchanged.
        if (timeoutMillis > 0) {
            fired = false;

            handler.postDelayed(this, timeoutMillis);
        }
    }

    /**
     * Cancels the timer.
     */
    void cancel() {
        // Cancelling leaves fired unchanged.
        handler.removeCallbacks(this);
    }

    interface TimeoutListener {
        void onTimeout();
    }
}
