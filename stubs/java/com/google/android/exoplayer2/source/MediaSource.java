/*
 * Stand-in for ExoPlayer 2.x, which can't be had here: the media a player prepares.
 * ExtractorMediaSource is the one kind there is.
 */
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
