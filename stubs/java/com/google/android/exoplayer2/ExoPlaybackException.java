/*
 * Stand-in for ExoPlayer 2.x, which can't be had here: the error SimpleExoPlayer reports through
 * Player.EventListener.onPlayerError when the media can't be opened or played.
 */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    ExoPlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
