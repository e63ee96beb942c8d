/*
 * Pauses, resumes and ducks a JkyVideoPlayer as Android audio focus is gained and lost.
 * requestFocus asks AudioManager for permanent music focus and, if refused, marks a pending play;
 * onAudioFocusChange records the new state at once and posts the player work to the main thread,
 * where pendingPlay and pausedByFocus decide whether regained focus restarts playback. The player
 * is held weakly, so posted work does nothing once it has been collected.
 */
package app.player.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import com.ixvivel.videoplayer.JkyVideoPlayer;

import java.lang.ref.WeakReference;

/**
 * 音频焦点相关辅助类
 */

public final class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    public WeakReference<JkyVideoPlayer> playerRef;  //播放器引用
    public Handler mainHandler; //主线程处理
    public AudioManager audioManager;
    public boolean pendingPlay;   //等待获取音频焦点是否播放
    public boolean pausedByFocus; //是否被系统暂停
    // 缓存焦点状态
    public int focusState;

    public AudioFocusHelper(JkyVideoPlayer player) {
        mainHandler = new Handler(Looper.getMainLooper());
        pendingPlay = false;
        pausedByFocus = false;
        focusState = AudioManager.AUDIOFOCUS_NONE;
        this.playerRef = new WeakReference<>(player);
        this.audioManager = (AudioManager) player.getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public void requestFocus() {
        // 避免重复请求焦点
        if (focusState == AudioManager.AUDIOFOCUS_GAIN) {
            return;
        }
        if (audioManager == null) {
            return;
        }
        int ret = audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == ret) {
            focusState = AudioManager.AUDIOFOCUS_GAIN;
            // Granted focus clears any pending play; a refused request leaves pendingPlay set so a
            // later AUDIOFOCUS_GAIN callback starts the player.
            pendingPlay = false;
        } else {
            pendingPlay = true;
        }
    }

    @Override
    public void onAudioFocusChange(final int focusChange) {
        // Repeated callbacks for the state already cached are dropped before any work is posted.
        if (focusState == focusChange) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                JkyVideoPlayer player = playerRef.get();
                if (player == null) {
                    return;
                }
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:  //重新获取 audio 焦点
                    case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                        // resume playback
                        if (pendingPlay || pausedByFocus) {
                            player.start();
                            pendingPlay = false;
                            pausedByFocus = false;
                        }
                        // A muted player returns here so the full-volume restore below does not
                        // unmute it.
                        if (player.isMute()) {
                            return;
                        }
                        // Restore volume
                        player.setVolume(1.0f, 1.0f);
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS:  //失去了焦点，暂停播放
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: //暂时性失去了焦点，需要暂停播放
                        // Lost focus for a short time, but we have to stop
                        // playback. We don't release the media player because playback
                        // is likely to resume
                        if (player.isPlaying()) {
                            pausedByFocus = true;
                            player.pause();
                        }
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: //暂时性失去了焦点，但是还允许播放
                        //Lost focus for a short time, but it's ok to keep playing at an attenuated level
                        if (!player.isPlaying()) {
                            return;
                        }
                        if (player.isMute()) {
                            return;
                        }
                        // Lower the volume
                        player.setVolume(0.1f, 0.1f);
                        break;
                }
            }
        });
        // Set on the calling thread before the posted runnable runs, so the duplicate check at the
        // top sees the new state immediately.
        focusState = focusChange;
    }
}
