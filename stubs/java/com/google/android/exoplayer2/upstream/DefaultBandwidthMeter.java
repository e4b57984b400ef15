/*
 * Stand-in for ExoPlayer 2.x, which can't be had here: the default bandwidth meter; inert, it
 * measures nothing.
 */
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter implements BandwidthMeter {
    public DefaultBandwidthMeter() {
    }
}
