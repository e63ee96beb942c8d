package bl;

import android.media.MediaPlayer;
import android.view.View;

/**
 * The surface a video player draws its frames on.
 */
public interface RenderView {

    /**
     * Hands the player the surface, now or as soon as it exists.
     */
    void attachToPlayer(MediaPlayer player);

    /**
     * Video size in pixels; the view keeps this aspect ratio inside its bounds.
     */
    void setVideoSize(int width, int height);

    View getView();

    void release();
}
