package com.talleza.utilities;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.talleza.utilities.configuration.UtilitiesConfiguration;

import org.robolectric.RuntimeEnvironment;

import es.talleza.rescuelib.RescueLib;
import es.talleza.rescuelib.base.AppEndpoint;
import es.talleza.updatemanager.UpdateManager;
import es.talleza.updatemanager.configurations.UpdateManagerConfiguration;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubs.server.StandInServer;

/**
 * Test helpers: the utilities initialised as the app does it, the stand-in server, and a way to
 * let the background threads a call starts finish and deliver to the main looper.
 */
public class StandIns {
    /** The app's key (BuildConfig.aes), the password of its stand-in ad config. */
    public static final String APP_KEY = "7Hq2vZ9pLw4sXc1N";

    public static void initUtilities() throws Exception {
        forgetStorageFolders();
        TallezaUtilities.init(new UtilitiesConfiguration.Builder(RuntimeEnvironment.getApplication())
                .setLlldspdld(APP_KEY).setLudaprp(APP_KEY).build());
        StandInServer.start();
    }

    /** The host gives each test new storage folders; FileProvider would keep the first test's. */
    public static void forgetStorageFolders() throws Exception {
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    /** Starts RescueLib as the app does, and waits for its config. */
    public static void initRescue() throws InterruptedException {
        runAndSettle(new Runnable() {
            @Override
            public void run() {
                RescueLib.init(AppEndpoint.MUSIC);
            }
        });
    }

    /** Starts the UpdateManager with a configuration built as MusicApplication builds it. */
    public static UpdateManager startUpdateManager(String jsonUrl) {
        return UpdateManager.getInstance(new UpdateManagerConfiguration.Builder()
                .withTriggerAtMillis(TimeUnit.HOURS.toMillis(2))
                .withRepeatFrequency(TimeUnit.HOURS.toMillis(2))
                .withJsonUrl(jsonUrl).build());
    }

    /** The download enqueued last (the host numbers them from 0). */
    public static DownloadManager.Request lastDownload(DownloadManager downloads) {
        return shadowOf(downloads).getRequest(shadowOf(downloads).getRequestCount() - 1);
    }

    /** Waits for the app to enqueue its count-th download and gives it the host's outcome. */
    public static DownloadManager.Request finishDownload(DownloadManager downloads, int count, int status, boolean writeFile)
            throws Exception {
        long deadline = java.lang.System.currentTimeMillis() + 20000;
        while (shadowOf(downloads).getRequestCount() < count && java.lang.System.currentTimeMillis() < deadline) Thread.sleep(50);
        DownloadManager.Request request = lastDownload(downloads);
        if (writeFile) {
            try (InputStream file = new URL(shadowOf(request).getUri().toString()).openStream()) {
                Files.copy(file, new File(shadowOf(request).getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        shadowOf(request).setStatus(status);
        return request;
    }

    /** Runs the action, joins every non-daemon thread it started, then runs the main looper. */
    public static void runAndSettle(Runnable action) throws InterruptedException {
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        action.run();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && !thread.isDaemon()) thread.join(20000);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the action, then joins every non-daemon thread started meanwhile and runs the main
     * looper, again and again until no new thread starts (callbacks that start more work included).
     * The platform's idle AsyncTask pool threads (the app starts no AsyncTask) are not waited for.
     */
    public static void runUntilQuiet(Runnable action) throws InterruptedException {
        Set<Thread> known = new HashSet<>(Thread.getAllStackTraces().keySet());
        action.run();
        for (boolean fresh = true; fresh; ) {
            // The looper first: what the action posted (a fragment transaction) may start threads.
            shadowOf(Looper.getMainLooper()).idle();
            fresh = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (known.add(thread) && !thread.isDaemon() && !thread.getName().startsWith("AsyncTask")) {
                    thread.join(20000);
                    fresh = true;
                }
            }
            // A thread quicker than the look above may have posted its answer already.
            fresh |= !shadowOf(Looper.getMainLooper()).isIdle();
        }
    }

    /** Runs the main looper, while background threads work, until the condition holds (20 s at most). */
    public static void settleUntil(Callable<Boolean> condition) throws Exception {
        long deadline = java.lang.System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (java.lang.System.currentTimeMillis() > deadline) throw new AssertionError("Timed out waiting for " + condition);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
