// Stand-in for NetEase NIM: plays audio with Android's MediaPlayer.
package com.netease.nimlib.sdk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

/**
 * Plays a file or url and reports the position to its OnPlayListener every half second.
 */
public class AudioPlayer {

    private static final long TICK_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPlayListener listener;
    private String dataSource;
    private MediaPlayer player;

    public AudioPlayer(Context context) {
        // MediaPlayer needs no context for a path or url.
    }

    public void setOnPlayListener(OnPlayListener listener) {
        this.listener = listener;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void start(int audioStreamType) {
        release();
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setAudioStreamType(audioStreamType);
        mp.setOnPreparedListener(p -> {
            p.start();
            if (listener != null) {
                listener.onPrepared();
            }
            handler.postDelayed(tick, TICK_MS);
        });
        mp.setOnCompletionListener(p -> {
            release();
            if (listener != null) {
                listener.onCompletion();
            }
        });
        mp.setOnErrorListener((p, what, extra) -> {
            release();
            if (listener != null) {
                listener.onError("MediaPlayer error " + what + "/" + extra);
            }
            return true;
        });
        try {
            mp.setDataSource(dataSource);
            mp.prepareAsync();
        } catch (Exception e) {
            release();
            if (listener != null) {
                listener.onError(String.valueOf(e));
            }
        }
    }

    /** Stops playing; the listener hears onInterrupt. */
    public void stop() {
        if (player != null) {
            release();
            if (listener != null) {
                listener.onInterrupt();
            }
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                if (listener != null) {
                    listener.onPlaying(player.getCurrentPosition());
                }
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    private void release() {
        handler.removeCallbacks(tick);
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
