/*
 * Stand-in for ExoPlayer 2.x, which can't be had here: the player. prepare() plays the media
 * source's URL with the platform MediaPlayer (setDataSource with the User-Agent header of the
 * DefaultDataSourceFactory, then prepareAsync) and reports BUFFERING, then READY (starting playback
 * when playWhenReady is set), then ENDED at completion; on any failure it reports onPlayerError and
 * then IDLE. stop() stops and frees the MediaPlayer and reports IDLE; nothing from the stopped
 * playback (READY, ENDED, errors) arrives afterwards. release() is stop() plus dropping all
 * listeners. Listener calls are always posted to the main looper, never made inside a call into the
 * player, so a listener added just after prepare() hears every state. The MediaPlayer lives on the
 * main thread.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plays through the platform MediaPlayer, so unlike ExoPlayer it never calls onTimelineChanged,
 * onTracksChanged, onLoadingChanged, onPositionDiscontinuity, onRepeatModeChanged,
 * onShuffleModeEnabledChanged, onPlaybackParametersChanged or onSeekProcessed; only
 * onPlayerStateChanged and onPlayerError reach listeners. Listeners run on the main looper even
 * when the player is made on another looper thread, whereas ExoPlayer calls them on the looper of
 * the thread that created the player.
 */
public class SimpleExoPlayer implements Player {
    private static final String TAG = "SimpleExoPlayer";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    /** Bumped by prepare() and stop(): events of an older playback are dropped. */
    private final AtomicInteger playback = new AtomicInteger();
    private volatile boolean playWhenReady;

    // Main thread only.
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private int state = STATE_IDLE;
    private boolean reportedPlayWhenReady;

    SimpleExoPlayer(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void addListener(Player.EventListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void prepare(final MediaSource mediaSource) {
        final int id = playback.incrementAndGet();
        // Always posted: a setPlayWhenReady right after prepare is in place when opening.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (id == playback.get()) {
                    open(id, mediaSource);
                }
            }
        });
    }

    public void setPlayWhenReady(final boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        final int id = playback.get();
        onMain(new Runnable() {
            @Override
            public void run() {
                // While IDLE a playWhenReady change is stored but not reported, unlike ExoPlayer,
                // which reports a changed playWhenReady through onPlayerStateChanged in every
                // state, IDLE included.
                if (id != playback.get() || state == STATE_IDLE) {
                    return;
                }
                MediaPlayer player = mediaPlayer;
                if (player != null && prepared) {
                    try {
                        boolean play = SimpleExoPlayer.this.playWhenReady;
                        if (play && state == STATE_READY && !player.isPlaying()) {
                            player.start();
                        } else if (!play && player.isPlaying()) {
                            player.pause();
                        }
                    } catch (RuntimeException e) {
                        Log.w(TAG, "play/pause failed", e);
                    }
                }
                setState(id, state);
            }
        });
    }

    public void stop() {
        playback.incrementAndGet();
        onMain(new Runnable() {
            @Override
            public void run() {
                releaseMediaPlayer();
                if (state != STATE_IDLE) {
                    state = STATE_IDLE;
                    reportedPlayWhenReady = playWhenReady;
                    final boolean play = reportedPlayWhenReady;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyState(play, STATE_IDLE);
                        }
                    });
                }
            }
        });
    }

    public void release() {
        stop();
        listeners.clear();
    }

    /** Main thread: opens the media of this playback and prepares it asynchronously. */
    private void open(final int id, MediaSource mediaSource) {
        releaseMediaPlayer();
        setState(id, STATE_BUFFERING);

        Uri uri = null;
        Context openContext = context;
        Map<String, String> headers = new HashMap<>();
        if (mediaSource instanceof ExtractorMediaSource) {
            ExtractorMediaSource source = (ExtractorMediaSource) mediaSource;
            uri = source.getUri();
            DataSource.Factory factory = source.getDataSourceFactory();
            if (factory instanceof DefaultDataSourceFactory) {
                DefaultDataSourceFactory defaultFactory = (DefaultDataSourceFactory) factory;
                if (defaultFactory.getContext() != null) {
                    openContext = defaultFactory.getContext();
                }
                if (!TextUtils.isEmpty(defaultFactory.getUserAgent())) {
                    headers.put("User-Agent", defaultFactory.getUserAgent());
                }
            }
        }
        if (uri == null || openContext == null) {
            fail(id, "No media to play: " + mediaSource, null);
            return;
        }

        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        prepared = false;
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
        } catch (RuntimeException e) {
            Log.w(TAG, "setAudioAttributes failed", e);
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (!isCurrent(id, mp)) {
                    return;
                }
                prepared = true;
                if (playWhenReady) {
                    try {
                        mp.start();
                    } catch (RuntimeException e) {
                        fail(id, "Playback could not start", e);
                        return;
                    }
                }
                setState(id, STATE_READY);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (isCurrent(id, mp) && prepared) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && state == STATE_READY) {
                        setState(id, STATE_BUFFERING);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && state == STATE_BUFFERING) {
                        setState(id, STATE_READY);
                    }
                }
                return false;
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (isCurrent(id, mp) && prepared) {
                    setState(id, STATE_ENDED);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (isCurrent(id, mp)) {
                    fail(id, "MediaPlayer error " + what + " (" + extra + ")", null);
                }
                return true;
            }
        });
        try {
            player.setDataSource(openContext, uri, headers);
            player.prepareAsync();
        } catch (Exception e) {
            fail(id, "Cannot open " + uri, e);
        }
    }

    private boolean isCurrent(int id, MediaPlayer mp) {
        return id == playback.get() && mp == mediaPlayer;
    }

    /** Main thread: frees the media, then reports the error and IDLE (one posted call). */
    private void fail(final int id, String message, Throwable cause) {
        Log.w(TAG, message, cause);
        releaseMediaPlayer();
        final ExoPlaybackException error = new ExoPlaybackException(message, cause);
        state = STATE_IDLE;
        reportedPlayWhenReady = playWhenReady;
        final boolean play = reportedPlayWhenReady;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (id != playback.get()) {
                    return;
                }
                for (Player.EventListener listener : listeners) {
                    listener.onPlayerError(error);
                }
                notifyState(play, STATE_IDLE);
            }
        });
    }

    /** Main thread: records the state and, if it or playWhenReady changed, posts the report. */
    private void setState(final int id, final int newState) {
        final boolean play = playWhenReady;
        if (newState == state && play == reportedPlayWhenReady) {
            return;
        }
        state = newState;
        reportedPlayWhenReady = play;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (id == playback.get()) {
                    notifyState(play, newState);
                }
            }
        });
    }

    private void notifyState(boolean play, int newState) {
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(play, newState);
        }
    }

    private void releaseMediaPlayer() {
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        prepared = false;
        if (player != null) {
            try {
                player.release();
            } catch (RuntimeException e) {
                Log.w(TAG, "release failed", e);
            }
        }
    }

    private void onMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
