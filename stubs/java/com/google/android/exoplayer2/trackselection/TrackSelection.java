/*
 * Stand-in for ExoPlayer 2.x, which can't be had here: a track selection; only its nested Factory
 * type is used.
 */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    /** Makes track selections; a field type only. */
    interface Factory {
    }
}
