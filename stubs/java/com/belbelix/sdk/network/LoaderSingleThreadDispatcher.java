/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: runs Loadables one
 * after the other on one worker thread, outcomes on the main thread.
 */
package com.belbelix.sdk.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoaderSingleThreadDispatcher {
    private final String threadName;
    private ExecutorService executor;

    public LoaderSingleThreadDispatcher(String threadName) {
        this.threadName = threadName;
    }

    public synchronized void enqueue(final Loader.Loadable loadable, final Loader.Callback callback) {
        if (executor == null) executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName(threadName);
                Loader.loadNow(loadable, callback);
            }
        });
    }

    public synchronized void cancel() {
        if (executor != null) executor.shutdownNow();
        executor = null;
    }
}
