/*
 * Stand-in for ExoPlayer 2.x, which can't be had here: the selected tracks, a parameter type of
 * Player.EventListener only; no members.
 */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
