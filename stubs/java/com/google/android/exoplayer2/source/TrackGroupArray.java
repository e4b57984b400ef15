/*
 * Stand-in for ExoPlayer 2.x, which can't be had here: the tracks of the media, a parameter type of
 * Player.EventListener only; no members.
 */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
