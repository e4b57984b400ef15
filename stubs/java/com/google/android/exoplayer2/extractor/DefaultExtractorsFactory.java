/*
 * Stand-in for ExoPlayer 2.x, which can't be had here: the default extractors factory; inert, the
 * platform MediaPlayer does the extracting.
 */
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
    public DefaultExtractorsFactory() {
    }
}
