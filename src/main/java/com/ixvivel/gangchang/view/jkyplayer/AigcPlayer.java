/*
 * A video player that asks for confirmation before playing over mobile data and releases itself
 * once its play state reaches 5. start checks the url first. On a mobile connection it shows a
 * dialog at most once per hour, with the last confirmation time kept in KeyValueStore under a
 * fixed key. onMobileConfirm records that time and goes on with playback. Just before the base
 * start runs while currentPlayState is 0, the optional StartVideoListener is told.
 */
package com.ixvivel.gangchang.view.jkyplayer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ixvivel.gangchang.R;
import com.ixvivel.videoplayer.JkyVideoPlayer;

import app.helper.DialogUtil;

import app.util.KeyValueStore;
import app.util.ToastUtils;

import net.ellazo.NetworkUtils;

public class AigcPlayer extends JkyVideoPlayer {

    /**
     * Used for the toast, the network check and the dialog. The dialog casts it to Activity, so
     * the view must be created with an Activity context.
     */
    private final Context context;

    public interface StartVideoListener {
        void startVideo();
    }

    private StartVideoListener startVideoListener;

    public AigcPlayer(Context context) {
        super(context);
        this.context = context;
        initStateListener();
    }

    public AigcPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initStateListener();
    }

    public AigcPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initStateListener();
    }

    //屏蔽原有的流量播放提示
    @Override
    public boolean showNetWarning() {
        // Returning false leaves the mobile-data check entirely to start.
        return false;
    }

    @Override
    public void start() {
        // A null or empty url only shows a toast; no playback is attempted.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToastShort(context, "播放失败");
        } else {
            long now = System.currentTimeMillis();
            KeyValueStore store = KeyValueStore.make();
            long lastTime = store.getLongData("last_play_by_mobile_network", 0);
            // lastTime defaults to 0, so the first play on mobile data always prompts. After a
            // confirm at time t, starts before t + 3 600 000 ms play without the dialog.
            if (NetworkUtils.isMobileConnected(context) && (now - lastTime > 60 * 60 * 1000)) {//1h
                DialogUtil.showDialog((Activity) context,
                        "您当前正在使用移动网络，继续播放将消耗流量",
                        "继续",
                        "取消",
                        this::onMobileConfirm);
            } else {
                // The listener fires only when the state is 0, so resuming from any other state
                // does not notify it.
                if (startVideoListener != null && currentPlayState == 0) {
                    startVideoListener.startVideo();
                }
                super.start();
            }
        }
    }

    private void onMobileConfirm(View v) {
        // Any other button only closes the dialog; no time is recorded and playback does not
        // start.
        if (v.getId() == R.id.dialog_prompt_btn_ok) {
            DialogUtil.cancelDialog();
            KeyValueStore store = KeyValueStore.make();
            store.setLongData("last_play_by_mobile_network", System.currentTimeMillis());
            if (startVideoListener != null && currentPlayState == 0) {
                startVideoListener.startVideo();
            }
            // Calls the base start directly, so the url and network checks are not repeated after
            // the user confirms.
            super.start();
        } else {
            DialogUtil.cancelDialog();
        }
    }


    private void initStateListener() {
        setOnStateChangeListener(new JkyVideoPlayer.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                super.onPlayStateChanged(playState);
                // Releasing here means a new start has to go through the full setup of the base
                // player again.
                if (playState == 5) {
                    AigcPlayer.this.release();
                }
            }
        });
    }

    public void setStartVideoListener(StartVideoListener startVideoListener) {
        this.startVideoListener = startVideoListener;
    }
}
