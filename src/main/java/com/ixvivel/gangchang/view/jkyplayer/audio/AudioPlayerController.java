/*
 * Controller built on AigcVideoController that adds an AudioView as a control component and passes
 * that view's play tap to a caller's listener. initAudioPlayer has to run before
 * setAudioClickListener, because the listener is dropped while no AudioView exists.
 */
package com.ixvivel.gangchang.view.jkyplayer.audio;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixvivel.gangchang.view.jkyplayer.AigcVideoController;

/**
 * @desc：音频播放基础控制类
 */
public class AudioPlayerController extends AigcVideoController {

    private AudioView audioView;
    private final Context context;

    public AudioPlayerController(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public AudioPlayerController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AudioPlayerController(@NonNull Context context, @Nullable AttributeSet defStyleAttr, int i) {
        super(context, defStyleAttr, i);
        this.context = context;
    }

    /**
     * 初始化音频播放控制器
     */
    public void initAudioPlayer() {
        // The AudioView is created once and reused; addControlComponent is called with that same
        // instance on every call.
        if (null == audioView) audioView = new AudioView(context);
        addControlComponent(audioView);
    }

    /**
     * 设置音频播放监听
     *
     * @param listener listener
     */
    public void setAudioClickListener(AudioView.AudioClickListener listener) {
        if (audioView != null) audioView.setClickToPlay(listener);
    }
}
