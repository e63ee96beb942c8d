/*
 * Shows a live room's chat as a refreshable list and sends the user's typed text into that room.
 * newInstance stores the room id and live status as arguments, and initData reads them. initViews
 * uses both values, so it depends on initData having run first. History is loaded only for the end
 * or review statuses, through refreshData and loadMore, which post to the same chat-list endpoint
 * with request codes 1 and 2. Typed text reaches onTextSend from LiveInputDialog and is sent
 * through the NIM chat room service and broadcast locally. Messages pushed from outside are
 * appended with receiverData, and setMute toggles the input bar.
 */
package live;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.home.live.LiveChatRoom;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.List;

import app.live.LiveChatAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.dialog.LiveInputDialog;
import app.list.RefreshListFragment;
import network.HttpManager;
import app.adapter4.BeanAdapter;
import com.lzy.okgo.model.HttpParams;
import app.live.status.LiveStatus;
import app.util.LogUtils;

public class LiveChatFragment extends RefreshListFragment<LiveChatRoom> implements LiveInputDialog.TextSendListener {
    private String chatRoomId;//聊天室roomId
    private boolean muted;//当前用户是否被禁言
    /**
     * The bar holding the input trigger. It is hidden while the input dialog is open or the user
     * is muted, and shown again when the dialog closes.
     */
    private LinearLayout inputLayout;
    /**
     * The status string from the arguments. It is compared with LiveStatus.end and
     * LiveStatus.review to decide whether history is fetched and whether pull gestures are
     * enabled.
     */
    private String liveStatus;

    @Override
    protected List<LiveChatRoom> parseMoreList(String s) {
        // Both responses are expected to be JSON objects whose "list" field holds an array of
        // LiveChatRoom entries.
        return JSON.parseArray(JSON.parseObject(s).getString("list"), LiveChatRoom.class);
    }

    protected boolean isRefreshable() {
        return true;
    }

    @Override
    protected List<LiveChatRoom> parseRefreshList(String s) {
        return JSON.parseArray(JSON.parseObject(s).getString("list"), LiveChatRoom.class);
    }

    @Override
    protected BeanAdapter<LiveChatRoom> createAdapter() {
        return new LiveChatAdapter(activity, app.userInfo,false);
    }

    protected void setupAdapter() {
        // 不设置默认的
    }

    @Override
    protected View createEmptyView() {
       // A blank TextView serves as the empty view, so an empty list shows nothing rather than a
       // message.
       return new TextView(activity);
    }

    @Override
    protected void loadMore() {
        // Request code 2 marks load more, while refreshData uses 1 for the same URL. The code
        // passed to HttpManager.post is what tells the two responses apart. If tryStartRequest
        // returns false, no request is sent.
        if(tryStartRequest(2,false,"")){
            HttpParams params=new HttpParams();
            // room_id, page and limit are the paging fields; page and pageSize come from the base
            // list class.
            params.put("room_id",chatRoomId);
            params.put("page",page);
            params.put("limit",pageSize);
            HttpManager.post("https://mid-app.service.example/api/na/v1.0/conv/chatroom/get_chatls", params, 2, this);
        }
    }

    @Override
    protected void refreshData() {
        if(tryStartRequest(1,false,"")){
            HttpParams params=new HttpParams();
            params.put("room_id",chatRoomId);
            params.put("page",page);
            params.put("limit",pageSize);
            HttpManager.post("https://mid-app.service.example/api/na/v1.0/conv/chatroom/get_chatls", params, 1, this);
        }
    }

    /**
     * 点击事件回传
     *
     * @param id
     */
    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        // The fragment becomes the dialog's text listener. The dismiss listener makes the bar
        // visible again once the dialog closes.
        if (id == R.id.view_live_tvInput) {
            LiveInputDialog dialog = new LiveInputDialog(activity);
            dialog.sendTextSendListener(this);
            dialog.setOnDismissListener(dialog1 -> showInputLayout(dialog1));
            dialog.show();
            // The hide is posted on inputLayout with a 50 ms delay rather than done at once.
            inputLayout.postDelayed(() -> hideInputLayout(), 50);
        }
    }

    private void showInputLayout(DialogInterface dialog) {
        inputLayout.setVisibility(View.VISIBLE);
    }

    private void hideInputLayout() {
        inputLayout.setVisibility(View.GONE);
    }

    @Override
    public void onTextSend(String text) {
        // The message is built once and used twice: it is sent to the room through NIM, and put as
        // extra "data" on a chatroom_sendmsg_action local broadcast. The broadcast is sent right
        // away, not from the callback, so it goes out whatever the send's outcome.
        ChatRoomMessage textMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(chatRoomId, text);
        NIMClient.getService(ChatRoomService.class)
                .sendMessage(textMessage, false)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        LogUtils.i("chat room send msg success");
                    }

                    @Override
                    public void onFailed(int i) {
                        LogUtils.i("chat room send msg fail " + i);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LogUtils.i("chat room send msg exception " + exception.toString());
                    }
                });
        Intent intent = new Intent("chatroom_sendmsg_action");
        intent.putExtra("data",textMessage);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * The keys chatId and liveStatus are read back in initData. A null or empty chatId makes
     * initViews switch off refresh and load more.
     */
    public static LiveChatFragment newInstance(String roomId,String liveStatus) {
        Bundle args = new Bundle();
        LiveChatFragment fragment = new LiveChatFragment();
        args.putString("chatId", roomId);
        args.putString("liveStatus",liveStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        if (getArguments() != null) {
            chatRoomId = getArguments().getString("chatId");
            liveStatus = getArguments().getString("liveStatus");
            LogUtils.i("roomId = " + chatRoomId + ";liveStatus = " + liveStatus);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.frag_live_chat_layout;
    }

    /**
     * 接受最新的聊天消息
     * @param messageList
     */
    public void receiverData(List<LiveChatRoom> messageList) {
        // New messages go after the current items. notifyItemChanged gets the old size as the
        // position and the new size as its second argument. For example, 10 items plus 3 new ones
        // gives 10 and 13. If there is no list yet, the incoming list becomes the data.
        if (adapter.getDatas() != null) {
            int start = adapter.getDatas().size();
            adapter.addAll(start, messageList);
            adapter.notifyItemChanged(start, adapter.getDatas().size());
        } else {
            adapter.setData(messageList);
        }
        // Scrolls to the last item so the newest message shows. When the adapter is empty, the
        // position passed is -1.
        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    protected void initViews() {
        super.initViews();
        inputLayout = find(R.id.view_live_input_layout);
        // The bar starts hidden. Within this class it is shown only by setMute(false) or by the
        // dialog's dismiss listener.
        inputLayout.setVisibility(View.GONE);
        click(R.id.view_live_tvInput);
        // Without a room id, content is shown with both gestures off, because every request needs
        // room_id. With a room id, history is fetched only for the end or review status. Otherwise
        // the list starts empty and fills through receiverData.
        if(TextUtils.isEmpty(chatRoomId)){
            showStateContent();
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        }else {
            if(TextUtils.equals(LiveStatus.end.getStatus(),liveStatus)||TextUtils.equals(LiveStatus.review.getStatus(),liveStatus)){
                showStateLoading();
                refreshData();
            }else {
                showStateContent();
            }
        }
    }

    @Override
    protected boolean isRefreshEnabled() {
        // This is the same end-or-review test as initViews, so pull gestures are offered only
        // where history is loaded.
        return TextUtils.equals(LiveStatus.end.getStatus(),liveStatus)||TextUtils.equals(LiveStatus.review.getStatus(),liveStatus);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return TextUtils.equals(LiveStatus.end.getStatus(),liveStatus)||TextUtils.equals(LiveStatus.review.getStatus(),liveStatus);
    }

    /**
     * Muting hides the input bar and unmuting shows it. The method uses inputLayout, so it needs
     * initViews to have run first.
     */
    public void setMute(boolean mute) {
        this.muted = mute;
        if(mute){
            inputLayout.setVisibility(View.GONE);
        }else {
            inputLayout.setVisibility(View.VISIBLE);
        }
    }
}
