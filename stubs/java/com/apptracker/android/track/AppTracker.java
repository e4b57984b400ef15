/*
 * Stand-in for the AppTracker (Leadbolt) SDK, which can't be had here. It makes no network call.
 * startSession remembers the app key (a null or empty key leaves no session; calling it again is
 * harmless). loadModuleToCache marks a placement ready after a short delay and reports
 * onModuleCached. loadModule opens the shared full-screen placeholder (AdActivity, "Ad · Leadbolt";
 * an application context is fine) and posts onModuleLoaded; closing it reports onModuleClosed and,
 * with auto-cache, caches the placement again. Without a session, context or placement it posts
 * onModuleFailed instead. Every callback is posted to the main looper and goes to the listener set
 * at that moment; nothing here throws.
 */
package com.apptracker.android.track;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.apptracker.android.listener.AppModuleListener;
import com.google.android.gms.ads.AdActivity;

import java.util.HashSet;
import java.util.Set;

public class AppTracker {
    public static final boolean ENABLE_AUTO_CACHE = true;

    private static final String TAG = "AppTracker";
    private static final long CACHE_DELAY_MS = 500;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> ready = new HashSet<>();
    private static final Set<String> caching = new HashSet<>();
    private static String appKey;
    private static boolean autoCache;
    private static AppModuleListener moduleListener;

    private AppTracker() {
    }

    public static synchronized void startSession(Context context, String appKey, boolean autoCache) {
        AppTracker.appKey = appKey;
        AppTracker.autoCache = autoCache;
        Log.i(TAG, "session, app key " + appKey + ", auto cache " + autoCache);
    }

    public static synchronized void loadModuleToCache(Context context, final String placement) {
        if (context == null || !hasSession() || isEmpty(placement)) {
            postFailed(placement, "no session, context or placement", true);
            return;
        }
        if (!caching.add(placement)) return;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (AppTracker.class) {
                    caching.remove(placement);
                    ready.add(placement);
                }
                Log.i(TAG, "cached " + placement);
                AppModuleListener listener = currentListener();
                if (listener != null) listener.onModuleCached(placement);
            }
        }, CACHE_DELAY_MS);
    }

    public static synchronized boolean isAdReady(String placement) {
        return placement != null && ready.contains(placement);
    }

    public static synchronized void setModuleListener(AppModuleListener listener) {
        moduleListener = listener;
    }

    public static void loadModule(final Context context, final String placement) {
        synchronized (AppTracker.class) {
            if (context == null || !hasSession() || isEmpty(placement)) {
                postFailed(placement, "no session, context or placement", false);
                return;
            }
            ready.remove(placement);
        }
        try {
            AdActivity.show(context, "Leadbolt", new Runnable() {
                @Override
                public void run() {
                    AppModuleListener listener = currentListener();
                    if (listener != null) listener.onModuleClosed(placement, false);
                    boolean again;
                    synchronized (AppTracker.class) {
                        again = autoCache;
                    }
                    if (again) loadModuleToCache(context, placement);
                }
            });
        } catch (RuntimeException e) {
            Log.w(TAG, "placeholder could not be shown", e);
            postFailed(placement, "placeholder could not be shown: " + e, false);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                AppModuleListener listener = currentListener();
                if (listener != null) listener.onModuleLoaded(placement);
            }
        });
    }

    private static void postFailed(final String placement, final String message, final boolean cached) {
        Log.i(TAG, "module " + placement + " failed: " + message);
        handler.post(new Runnable() {
            @Override
            public void run() {
                AppModuleListener listener = currentListener();
                if (listener != null) listener.onModuleFailed(placement, message, cached);
            }
        });
    }

    private static synchronized AppModuleListener currentListener() {
        return moduleListener;
    }

    private static boolean hasSession() {
        return !isEmpty(appKey);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
