/*
 * Stand-in for ExoPlayer 2.x, which can't be had here: the adaptive track selection; only its
 * Factory is made, and it stays inert.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class AdaptiveTrackSelection {

    public static final class Factory implements TrackSelection.Factory {
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
