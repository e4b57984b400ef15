package com.talleza.utilities;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends each screen view to one analytics tracker per code of the configuration.
 */
public class Tracking {
    private static List<Tracker> trackers;

    public static synchronized void trackView(String screenName) {
        if (trackers == null) {
            trackers = new ArrayList<>();
            String[] codes = TallezaUtilities.getConfiguration().getAnalyticsCodes();
            if (codes != null) {
                for (String code : codes)
                    trackers.add(GoogleAnalytics.getInstance(TallezaUtilities.context).newTracker(code));
            }
        }
        for (Tracker tracker : trackers) {
            tracker.setScreenName(screenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }
}
