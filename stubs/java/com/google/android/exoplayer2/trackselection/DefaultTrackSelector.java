/*
 * Stand-in for ExoPlayer 2.x, which can't be had here: the default track selector; inert, the
 * platform MediaPlayer picks the audio track.
 */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {
    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }
}
