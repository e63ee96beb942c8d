package com.ixvivel.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Makes the MediaPlayer each new playback of a JkyVideoPlayer runs on. Subclasses set a player up
 * for a special kind of source.
 */
public class PlayerFactory {

    public static PlayerFactory create() {
        return new PlayerFactory();
    }

    public MediaPlayer createPlayer(Context context) {
        return new MediaPlayer();
    }
}
