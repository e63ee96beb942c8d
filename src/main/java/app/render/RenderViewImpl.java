/*
 * Shows a MediaPlayer's video on a TextureView. The surface exists only between
 * onSurfaceTextureAvailable and onSurfaceTextureDestroyed, so attachToPlayer and the texture
 * callback each hand it to the player, and whichever of the two comes last connects them.
 * setVideoSize stores the frame size and remeasures; onMeasure then shrinks one side to keep the
 * video's proportions.
 */
package app.render;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import bl.RenderContext;
import bl.RenderView;

/**
 * TextureView render view: passes its surface to the player and fits the video's aspect ratio
 * inside the space it is given.
 */
public class RenderViewImpl extends TextureView implements RenderView, TextureView.SurfaceTextureListener {
    private MediaPlayer player;
    /**
     * Wraps the texture while it lives; null before the texture is ready and after it is destroyed
     * or release runs.
     */
    private Surface surface;
    private int videoWidth;
    private int videoHeight;

    public RenderViewImpl(RenderContext renderContext) {
        super(renderContext.getContext());
        setSurfaceTextureListener(this);
    }

    @Override
    public void attachToPlayer(MediaPlayer player) {
        this.player = player;
        if (surface != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void setVideoSize(int width, int height) {
        // Sizes of zero or below, which a player can report before it knows the video, are
        // ignored; an unchanged size skips the relayout.
        if (width > 0 && height > 0 && (width != videoWidth || height != videoHeight)) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void release() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        player = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize takes the spec's size for AT_MOST and EXACTLY, and the video size only
        // for UNSPECIFIED.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // Shrinks one side so the frame fits: a 1920x1080 video in 1080x1920 gives 1080x607.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                // The space is relatively wider than the video, so the width shrinks: a 640x480
                // video in 1920x1080 gives 1080*640/480 = 1440, so 1440x1080.
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (player != null) {
            player.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself, since the Surface
        // wrapping it was just released.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
