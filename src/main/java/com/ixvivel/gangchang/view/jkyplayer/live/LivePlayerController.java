package com.ixvivel.gangchang.view.jkyplayer.live;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvivel.gangchang.bean.home.live.LiveChatRoom;
import com.ixvivel.gangchang.view.jkyplayer.video.VideoPlayerController;

import java.util.List;

import app.livechat.LiveChatView;
import app.model.UserProfile;

/**
 * The controller of a live stream: the video controls plus the chat room over the picture (shown
 * full screen, see LiveChatView) and the number of viewers online.
 */
public class LivePlayerController extends VideoPlayerController {
    private LiveChatView liveChatView;
    private TextView onlineText;

    public LivePlayerController(Context context) {
        super(context);
    }

    /**
     * Adds the chat room and the online count to the video controls.
     */
    @Override
    public void initVideoPlayer() {
        super.initVideoPlayer();
        if (liveChatView == null) {
            liveChatView = new LiveChatView(getContext());
            addControlComponent(liveChatView);
        }
        if (onlineText == null) {
            onlineText = new TextView(getContext());
            onlineText.setTextColor(0xFFFFFFFF);
            onlineText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            onlineText.setBackgroundColor(0x66000000);
            int padding = (int) (4 * getResources().getDisplayMetrics().density);
            onlineText.setPadding(padding * 2, padding, padding * 2, padding);
            onlineText.setVisibility(GONE);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
            params.topMargin = padding * 12;
            params.rightMargin = padding * 2;
            addView(onlineText, params);
        }
    }

    @Override
    public LivePlayerController setVideoTitle(String title) {
        super.setVideoTitle(title);
        return this;
    }

    @Override
    public LivePlayerController setCoverPath(String coverUrl) {
        super.setCoverPath(coverUrl);
        return this;
    }

    /**
     * The user who writes and the chat room the messages go to. Ignored before initVideoPlayer.
     */
    public LivePlayerController setLiveChatInfo(UserProfile userInfo, String roomId) {
        if (liveChatView != null) {
            liveChatView.setLiveChatInfo(userInfo, roomId);
        }
        return this;
    }

    /**
     * Appends the chat room's new messages.
     */
    public void receiverData(List<LiveChatRoom> messages) {
        if (liveChatView != null) {
            liveChatView.receiverData(messages);
        }
    }

    /**
     * A muted room (or member) hides the chat button.
     */
    public void setChatRoomMute(boolean mute) {
        if (liveChatView != null) {
            liveChatView.setChatRoomMute(mute);
        }
    }

    public void setLiveOnlineNumber(String number) {
        if (onlineText != null) {
            onlineText.setText(String.format("%s人在线", number));
            onlineText.setVisibility(VISIBLE);
        }
    }
}
