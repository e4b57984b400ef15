/*
 * Stand-in for part of the belbelix ad SDK, whose core can't be had here: runs a Loadable on its
 * own worker thread and reports the outcome on the main thread.
 */
package com.belbelix.sdk.network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class Loader {
    public interface Loadable {
        void cancelLoad();

        boolean isLoadCanceled();

        void load() throws IOException, InterruptedException;
    }

    public interface Callback {
        void onLoadCanceled(Loadable loadable);

        void onLoadCompleted(Loadable loadable);

        void onLoadError(Loadable loadable, IOException exception);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String threadName;
    private Thread thread;

    public Loader(String threadName) {
        this.threadName = threadName;
    }

    public synchronized void startLoading(final Loadable loadable, final Callback callback) {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadNow(loadable, callback);
            }
        }, threadName);
        thread.start();
    }

    public synchronized void release() {
        if (thread != null) thread.interrupt();
        thread = null;
    }

    /** Loads on the calling thread and posts the outcome to the main thread. */
    static void loadNow(final Loadable loadable, final Callback callback) {
        IOException error = null;
        try {
            loadable.load();
        } catch (IOException e) {
            error = e;
        } catch (InterruptedException e) {
            loadable.cancelLoad();
        }
        final IOException failure = error;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (loadable.isLoadCanceled()) callback.onLoadCanceled(loadable);
                else if (failure != null) callback.onLoadError(loadable, failure);
                else callback.onLoadCompleted(loadable);
            }
        });
    }
}
