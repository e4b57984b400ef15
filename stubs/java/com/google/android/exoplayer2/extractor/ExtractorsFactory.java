/*
 * Stand-in for ExoPlayer 2.x, which can't be had here: a factory of container extractors, a field
 * type only; the platform MediaPlayer does the extracting.
 */
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
