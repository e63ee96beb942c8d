package player;

import com.ixvivel.videoplayer.PlayerFactory;

/**
 * The player factory of a live stream (LiveDetailsActivity while a live waits, is ready or runs).
 * Android's MediaPlayer takes the stream's HLS/HTTP url as it is, so the players it makes are the
 * plain ones of PlayerFactory.
 */
public class LivePlayerFactory extends PlayerFactory {

    public static LivePlayerFactory create() {
        return new LivePlayerFactory();
    }
}
