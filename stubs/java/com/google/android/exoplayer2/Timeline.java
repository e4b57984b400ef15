/*
 * Stand-in for ExoPlayer 2.x, which can't be had here: the media timeline handed to
 * Player.EventListener.onTimelineChanged. The stand-in player never sends one, so it has no
 * members.
 */
package com.google.android.exoplayer2;

public abstract class Timeline {
}
