/*
 * Stand-in for ExoPlayer 2.x, which can't be had here: playback speed and pitch, a parameter type
 * of Player.EventListener only; no members.
 */
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
