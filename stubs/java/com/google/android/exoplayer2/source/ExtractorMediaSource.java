/*
 * Stand-in for ExoPlayer 2.x, which can't be had here: a media source for one URL. It keeps the
 * data source factory and the Uri; the stand-in SimpleExoPlayer plays that Uri with the platform
 * MediaPlayer.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource implements MediaSource {
    private final DataSource.Factory dataSourceFactory;
    private final Uri uri;

    private ExtractorMediaSource(DataSource.Factory dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    /** Stand-in plumbing: the factory this source was made with; may be null. */
    public DataSource.Factory getDataSourceFactory() {
        return dataSourceFactory;
    }

    /** Stand-in plumbing: the media Uri; may be null. */
    public Uri getUri() {
        return uri;
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(dataSourceFactory, uri);
        }
    }
}
