/*
 * Stand-in for ExoPlayer 2.x, which can't be had here: a source of media bytes; only its nested
 * Factory type is used (as a field type).
 */
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    /** Makes data sources; DefaultDataSourceFactory is the one kind there is. */
    interface Factory {
    }
}
