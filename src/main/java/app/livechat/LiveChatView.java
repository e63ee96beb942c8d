/*
 * Draws a chat overlay for a live video player, made of a message list and a button that opens a
 * text input dialog. The overlay starts hidden and shows or hides itself as the player reports
 * states 11 and 10 through PlayerControl. In full screen and when not muted, the button also shows
 * and hides along with the player's controls. Text typed in the dialog comes back through
 * onTextSend, where it is sent to the chat room set by setLiveChatInfo and also broadcast locally.
 * Messages received from outside arrive through receiverData and are appended to the list. attach
 * must run before any control visibility change reaches this view, and setLiveChatInfo before any
 * send.
 */
package app.livechat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.home.live.LiveChatRoom;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.ArrayList;
import java.util.List;

import app.dialog.LiveInputDialog;

import app.live.LiveChatAdapter;

import app.model.UserProfile;

import player.PlayerControl;

import player.PlayerController;

import app.util.LogUtils;

/**
 * 直播室聊天室View
 */
public class LiveChatView extends FrameLayout implements PlayerControl,
        View.OnClickListener, LiveInputDialog.TextSendListener {

    /**
     * Kept here and forwarded to the adapter in setLiveChatInfo.
     */
    private UserProfile chatUserInfo;
    private PlayerController controller;
    private String roomId;

    private final RecyclerView chatList;
    private final ImageView chatButton;

    /**
     * When true, the chat button stays hidden and onVisibilityChanged leaves it alone.
     */
    private boolean chatMuted;

    private final LiveChatAdapter chatAdapter;

    public LiveChatView(Context context) {
        super(context);
        setVisibility(GONE);
        bringToFront();

        // Inflates into this view with attachToRoot true, so the findViewById calls below search
        // the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_player_live_chat_layout, this, true);

        chatButton = findViewById(R.id.view_aigc_video_player_live_control_ivChat);
        chatButton.setOnClickListener(this);
        chatList = findViewById(R.id.view_aigc_player_rvChat);

        chatAdapter = new LiveChatAdapter(getContext(), true);
        chatList.setAdapter(chatAdapter);
    }

    @Override
    public void attach(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_aigc_video_player_live_control_ivChat) {
            LiveInputDialog liveInputDialog = new LiveInputDialog(getContext());
            liveInputDialog.sendTextSendListener(this);
            liveInputDialog.show();
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        // Any other state leaves the current visibility unchanged.
        switch (playerState) {
            case 10:
                setVisibility(GONE);
                break;
            case 11:
                setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public void onPlayStateChanged(int playState) { }

    @Override
    public void setProgress(int current, int duration) { }

    @Override
    public void onLockStateChanged(boolean isLocked) { }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        // Needs attach to have run first, since controller is read here; outside full screen or
        // while muted, the button is not touched.
        if (controller.isFullScreen() && !chatMuted) {
            if (isVisible) {
                if (chatButton.getVisibility() == View.GONE) {
                    chatButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (chatButton.getVisibility() == View.VISIBLE) {
                    chatButton.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onTextSend(final String message) {
        //添加聊天室文本消息.
        ChatRoomMessage chatRoomMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, message);

        // The callbacks only log the outcome; nothing else here reacts to a failed send.
        NIMClient.getService(ChatRoomService.class).sendMessage(chatRoomMessage, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                LogUtils.i("chat room send msg success");
            }

            @Override
            public void onFailed(int i) {
                LogUtils.i("chat room send msg fail " + i);
            }

            @Override
            public void onException(Throwable throwable) {
                LogUtils.i("chat room send msg exception " + throwable.toString());
            }
        });

        // The broadcast goes out right after the send starts, without waiting for its callback, so
        // local receivers get the message whatever the outcome.
        Intent intent = new Intent("chatroom_sendmsg_action");
        intent.putExtra("data", chatRoomMessage);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    public void receiverData(List<LiveChatRoom> chatRoomList) {
        // With an existing list, the new messages are appended after its last item; otherwise the
        // adapter gets a fresh ArrayList copy of the incoming list.
        if (chatAdapter.getDatas() != null) {
            int originPosition = chatAdapter.getDatas().size();
            chatAdapter.addAll(originPosition, chatRoomList);
            chatAdapter.notifyItemChanged(originPosition, chatAdapter.getDatas().size());
        } else {
            chatAdapter.setData(new ArrayList<>(chatRoomList));
        }
        // Scrolls to the last index so the newest message is in view.
        chatList.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
    }

    public void setChatRoomMute(boolean mute) {
        this.chatMuted = mute;
        // Unmuting shows the button at once, even while the player controls are hidden.
        chatButton.setVisibility(chatMuted ? View.GONE : View.VISIBLE);
    }

    public void setLiveChatInfo(UserProfile userInfo, String roomId) {
        this.chatUserInfo = userInfo;
        this.roomId = roomId;

        if (chatAdapter != null) {
            chatAdapter.setUserInfo(userInfo);
        }
    }

}
