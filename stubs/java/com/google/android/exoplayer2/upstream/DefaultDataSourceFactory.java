/*
 * Stand-in for ExoPlayer 2.x, which can't be had here: the default data source factory. It only
 * keeps the context and the User-Agent it is given; the stand-in SimpleExoPlayer reads them to open
 * the media URL with the platform MediaPlayer, sending that User-Agent.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent, BandwidthMeter listener) {
        Context app = context == null ? null : context.getApplicationContext();
        this.context = app != null ? app : context;
        this.userAgent = userAgent;
    }

    /** Stand-in plumbing: the context media is opened with (the application context if there is one). */
    public Context getContext() {
        return context;
    }

    /** Stand-in plumbing: the User-Agent header sent when the media is opened; may be null. */
    public String getUserAgent() {
        return userAgent;
    }
}
