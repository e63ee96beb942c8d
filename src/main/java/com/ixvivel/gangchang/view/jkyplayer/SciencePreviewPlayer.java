/*
 * Extends the shared video player so that, whenever a frame size is reported, a local video wider
 * than it is tall is rotated by its stored rotation metadata plus 90 degrees. The reported width
 * and height are then passed to one optional VideoSizeListener, read at the moment the callback
 * runs. The traffic warning is always turned off.
 */
package com.ixvivel.gangchang.view.jkyplayer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvivel.videoplayer.JkyVideoPlayer;

import app.util.CommonUtils;

import net.ellazo.UrlUtils;

/**
 * 科普播放器，依赖播放器组件
 */
public class SciencePreviewPlayer extends JkyVideoPlayer {

    private final Context context;
    private VideoSizeListener videoSizeListener;

    public SciencePreviewPlayer(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public SciencePreviewPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SciencePreviewPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 视频大小改变时回调
     */
    @Override
    public void onVideoSizeChanged(int width, int height) {
        super.onVideoSizeChanged(width, height);
        // 本地横向视频：按元数据中的旋转角度再加90度旋转
        if (width > height && !UrlUtils.isNetWorkUrl(url)) {
            // The retriever is used only to read the rotation tag from the local file path held in
            // url.
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            int actual;
            try {
                media.setDataSource(url);
                // The tag is a string that string2int turns into degrees; a tag of 90, for
                // example, gives actual 90.
                actual = CommonUtils.string2int(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            } finally {
                try {
                    // Release runs in finally so the retriever is freed even when setDataSource or
                    // extraction throws. An exception from release itself is swallowed, while one
                    // from the try block still propagates.
                    media.release();
                } catch (Exception ignored) {
                }
            }
            int defaultRotation = 90;
            // Examples: a tag of 0 gives 90, and a tag of 270 gives 360.
            int needRotation = defaultRotation + actual;
            setRotation(needRotation);
        }
        //通知监听者当前视频的宽高
        if (videoSizeListener != null) {
            videoSizeListener.onInfo(width, height);
        }
    }

    public void setPlayerVideoSizeListener(VideoSizeListener videoSizeListener) {
        this.videoSizeListener = videoSizeListener;
    }

    /**
     * 不显示流量提醒
     */
    @Override
    public boolean showNetWarning() {
        return false;
    }

    public interface VideoSizeListener {
        void onInfo(int width, int height);
    }
}
