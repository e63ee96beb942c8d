/*
 * Base for full-cover notices: the constructor builds a vertical, centred column holding a white
 * message and a blue button below it, then hides the whole view. Subclasses decide when to show it
 * from onPlayStateChanged, which this class leaves to them. They act on a button tap through
 * onButton, normally using the controller stored by attach.
 */
package com.ixvivel.videoplayer.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import player.PlayerControl;
import player.PlayerController;

/**
 * A notice over the video: a message and one button. It starts hidden and takes the touches while shown, so the
 * video below gets none; a tap on the button hides it and runs onButton.
 */
public abstract class NoticeView extends LinearLayout implements PlayerControl {
    /**
     * Null until attach, so subclasses check it before use.
     */
    protected PlayerController controlWrapper;

    protected NoticeView(Context context, int background, String message, String button) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(background);
        // Clickable, so touches on any part of the notice are consumed here and never reach the
        // player below.
        setClickable(true);

        TextView messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setText(message);
        addView(messageView);

        TextView buttonView = new TextView(context);
        // 8 dp in px; at density 3 this gives 24 px of vertical padding, and 48 px of horizontal
        // padding and top margin.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        buttonView.setPadding(padding * 2, padding, padding * 2, padding);
        buttonView.setTextColor(Color.WHITE);
        buttonView.setBackgroundColor(0xFF3A7BF0);
        buttonView.setText(button);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = padding * 2;
        addView(buttonView, params);
        // The notice hides before onButton runs, so a state change that onButton triggers can show
        // it again without being undone.
        buttonView.setOnClickListener(v -> {
            setVisibility(GONE);
            onButton();
        });
        setVisibility(GONE);
    }

    protected abstract void onButton();

    @Override
    public void attach(PlayerController controller) {
        this.controlWrapper = controller;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
