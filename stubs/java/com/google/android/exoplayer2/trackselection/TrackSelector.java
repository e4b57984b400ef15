/*
 * Stand-in for ExoPlayer 2.x, which can't be had here: the track selector a player is made with;
 * inert.
 */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
