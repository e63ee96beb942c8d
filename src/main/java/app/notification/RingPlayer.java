package app.notification;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;

import app.util.LogUtils;

/**
 * Plays the call sounds, one at a time and looping until stop(): RING for an incoming call (the
 * device's ringtone) and CONNECTING while an outgoing call waits for an answer (the device's
 * notification sound, on the call's signalling stream).
 */
public class RingPlayer {

    public enum RingType {
        RING,
        CONNECTING
    }

    private static RingPlayer shared;

    private final Context context;
    private MediaPlayer player;
    private RingType playing;

    private RingPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized RingPlayer instance(Context context) {
        if (shared == null) {
            shared = new RingPlayer(context);
        }
        return shared;
    }

    /**
     * Replaces any sound playing. When the device can't play it (no sound set, no audio output) the
     * ring still counts as on until stop(), silently.
     */
    public void play(RingType type) {
        stop();
        playing = type;
        Uri uri = type == RingType.RING ? Settings.System.DEFAULT_RINGTONE_URI : Settings.System.DEFAULT_NOTIFICATION_URI;
        int usage = type == RingType.RING ? AudioAttributes.USAGE_NOTIFICATION_RINGTONE
                : AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(usage)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
            player = mediaPlayer;
        } catch (Exception e) {
            mediaPlayer.release();
            LogUtils.e("RingPlayer", "can't play " + type + ": " + e);
        }
    }

    /** Whether a sound is on (played and not stopped). */
    public boolean isPlay() {
        return playing != null;
    }

    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // not started: nothing to stop
            }
            player.release();
            player = null;
        }
        playing = null;
    }
}
