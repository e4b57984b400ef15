package com.talleza.utilities;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talleza.utilities.configuration.UtilitiesConfiguration;

import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import stubs.server.StandInServer;

/**
 * Test helpers: the utilities initialised as the app does it, the stand-in server, and a way to
 * let the background threads a call starts finish and deliver to the main looper.
 */
public class StandIns {

    public static void initUtilities() throws Exception {
        TallezaUtilities.init(new UtilitiesConfiguration.Builder(RuntimeEnvironment.getApplication())
                .setLlldspdld("test-key").setLudaprp("http://ads.sample-config.example/").build());
        StandInServer.start();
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
}
