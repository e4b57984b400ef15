/*
 * Stand-in for ExoPlayer 2.x, which can't be had here: a bandwidth estimate source, a field type
 * only.
 */
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
