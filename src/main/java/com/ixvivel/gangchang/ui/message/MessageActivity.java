/*
 * Shows the recent chat sessions held in the shared `app.recentContacts` list, minus sessions
 * whose extension marks an online message or an online audio/video message, and keeps that list
 * current through local broadcasts. `initData` copies and filters the shared list. `initViews`
 * binds the copy to a `ContactAdapter` and sets up the unread header and the empty view.
 * `onCreate` requests missing friend info and registers one receiver for two actions. A tap opens
 * either the system-notice screen or a chat, and a long tap opens a reused delete dialog that
 * removes the session from the IM service, the local database and both lists.
 */
package com.ixvivel.gangchang.ui.message;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.jkyrecyclerview.JRecyclerView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.db.ContactRepository;

import app.navigation.Navigator;

import app.helper.DialogUtil;
import app.helper.PatientInfoUpdater;
import app.helper.Analytics;

import app.chat.ContactAdapter;
import app.chat.BottomAdapter;

import app.click.OnItemClickListener;
import app.click.OnItemLongClickListener;

import app.chat.custom.PushPayloads;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.TransitionUtils;

public class MessageActivity extends BaseActivity implements OnItemClickListener, OnItemLongClickListener {
    private TextView tvUnreadCount, tvClear;
    private SmartRefreshLayout refreshLayout;
    private View emptyView;

    private ContactAdapter recentContactAdapter;
    /**
     * Filtered copy of `app.recentContacts`, handed to the adapter in `initViews`. Afterwards it
     * is only cleared, refilled or shrunk in place and never reassigned.
     */
    private List<RecentContact> recentContacts;

    /**
     * Fetches friend info for contact ids that `app.getMyFriendInfo` has no entry for. It is
     * created in `onCreate` and reused by the receiver for contacts that appear later.
     */
    private PatientInfoUpdater friendInfoLoader;

    /**
     * Built on the first long tap and reused after that. `deleteItemView` carries the contact to
     * delete in its tag.
     */
    private Dialog deleteDialog;
    private TextView deleteItemView;

    private void updateUnreadView() {
        // The flag is true when at least one contact is listed. Then the unread header, clear
        // button and list show and the empty view hides; with no contacts the reverse holds.
        boolean isEmpty = recentContacts.size() > 0;
        tvUnreadCount.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        tvClear.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        refreshLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

        // The header shows the global unread total `app.unusedCountG`, not a sum over the listed
        // contacts.
        if (isEmpty)
            tvUnreadCount.setText(String.format("您有%s条未读消息", app.unusedCountG));
    }

    @Override
    public void onItemClick(View view, int position) {
        RecentContact contact = recentContacts.get(position);
        // The contact id "zhgc_sys_msg" is the system-notice session, which opens its own screen
        // and logs an analytics event instead of opening a chat.
        if (contact.getContactId().equals("zhgc_sys_msg")) {
            Navigator.toSysMsg(this);
            Analytics.INSTANCE.event("message", "type", "系统通知");
        } else {
            openChat(contact);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // The adapter position indexes `recentContacts` directly. The chosen contact is stored on
        // the dialog until the user taps delete.
        RecentContact contact = recentContacts.get(position);
        showDeleteDialog(contact);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_msglist_layout;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("消息");

        // The right-hand settings text appears only on devices matched by `isVendorPushDevice`.
        // Its tap is handled in `doClickAction`.
        if (isVendorPushDevice())
            titleView.addRightText("权限设置");
    }

    @Override
    protected void initViews() {
        tvUnreadCount = find(R.id.adapter_msglist_tv_unread_count);
        tvClear = find(R.id.adapter_msglist_tv_clear);
        // Routes taps on the clear button to `doClickAction`.
        click(R.id.adapter_msglist_tv_clear);

        // empty
        emptyView = find(R.id.view_base_empty);
        TextView tvEmpty = find(R.id.view_base_empty_tv);
        tvEmpty.setText("暂无消息");
        View v = find(R.id.view_base_empty_tv_button);
        // `INVISIBLE` hides the empty view's button but keeps its space in the layout.
        v.setVisibility(View.INVISIBLE);

        refreshLayout = find(R.id.common_refresh_view);
        JRecyclerView rvGroups = find(R.id.common_refresh_rv);

        // Refresh and load-more are both off, so the list changes only through the broadcast
        // receiver and the delete dialog.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);

        recentContactAdapter = new ContactAdapter(this, recentContacts);
        recentContactAdapter.setOnItemClickListener(this);
        recentContactAdapter.setOnItemLongClickListener(this);
        // `ContactAdapter` is added first and `BottomAdapter` after it, so the bottom content
        // follows the contacts.
        rvGroups.addAdapters(recentContactAdapter);
        rvGroups.addAdapters(new BottomAdapter(this));

        updateUnreadView();
    }

    @Override
    protected void initData() {
        recentContacts = new ArrayList<>();
        // Drops sessions whose extension marks an online or online audio/video message. The
        // receiver repeats the same test when it rebuilds the list.
        for (RecentContact recentContact : app.recentContacts) {
            if (!PushPayloads.isOnlineMsg(recentContact.getExtension())
                    && !PushPayloads.isOnlineAVMsg(recentContact.getExtension()))
                recentContacts.add(recentContact);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a logged-in user the screen closes here, before friend info is requested or the
        // receiver is registered.
        if (app.userInfo == null) {
            showToast("请登录后查看消息");
            finish();
            return;
        }
        // 提前获取好友信息
        friendInfoLoader = new PatientInfoUpdater(app);
        for (RecentContact recentContact : recentContacts) {
            if (app.getMyFriendInfo(recentContact.getContactId()) == null) {
                friendInfoLoader.get(recentContact.getContactId());
            }
        }

        // The same receiver is registered under two filters. `onReceive` tells them apart by
        // action, and the single unregister call in `onDestroy` removes both.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("action_yxmsglist_changed"));
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("action_patient_info_updated"));

        if (isVendorPushDevice()) {
            // The "notify_setting_scan" flag defaults to true and is set false right after the
            // prompt shows, so the prompt appears once while the flag stays stored. Its OK button
            // is handled in `doClickAction`.
            if (requestHelper.getBooleanData("notify_setting_scan", true)) {
                DialogUtil.showDialog(this, "请开启手机消息提醒设置，医生回复后即可收到通知", "查看", "取消", this);
                requestHelper.setBooleanData("notify_setting_scan", false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Leaving the screen clears the cached screen marker and tells the IM service that no
        // session is being viewed.
        app.cachedValue = null;
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While the list is in front, the marker reads "msglist" and the chatting account is "all"
        // with no session type. `onPause` undoes both.
        app.cachedValue = "msglist";
        NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
    }

    @Override
    public void doClickAction(int resId) {
        super.doClickAction(resId);
        // The title's right text and the OK button of the notification prompt both open the same
        // settings web page.
        if (resId == R.id.title_tv_right || resId == R.id.dialog_prompt_btn_ok) {
            String url = "https://mid-app.portal.example/h5/company/index.html#/pages/company/set_example";
            Navigator.toAppWeb(this, url, "权限设置");
        } else if (resId == R.id.adapter_msglist_tv_clear) {
            // Only the IM service is called here. No local list or count is changed in this
            // branch.
            NIMClient.getService(MsgService.class).clearAllUnreadCount();
        }
    }

    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A list change rebuilds `recentContacts` in place from `app.recentContacts` with the
            // same filter as `initData`. It also requests friend info for ids not yet known, then
            // redraws the whole list and the header.
            if ("action_yxmsglist_changed".equals(intent.getAction())) {
                recentContacts.clear();
                for (RecentContact recentContact : app.recentContacts) {
                    if (!PushPayloads.isOnlineMsg(recentContact.getExtension()) && !PushPayloads.isOnlineAVMsg(recentContact.getExtension())) {
                        recentContacts.add(recentContact);
                        if (app.getMyFriendInfo(recentContact.getContactId()) == null) {
                            friendInfoLoader.get(recentContact.getContactId());
                        }
                    }
                }

                recentContactAdapter.notifyDataSetChanged();
                updateUnreadView();
            } else if ("action_patient_info_updated".equals(intent.getAction())) {
                // An info update redraws only the first row whose contact id equals the "account"
                // extra. `pos` counts through the adapter's data to find that row's index; if no
                // row matches, nothing is redrawn.
                String uid = intent.getStringExtra("account");
                int pos = 0;
                for (RecentContact recentContact : recentContactAdapter.getDatas()) {
                    if (recentContact.getContactId().equals(uid)) {
                        recentContactAdapter.notifyItemChanged(pos);
                        break;
                    }
                    pos++;
                }
            }
        }
    };

    private void showDeleteDialog(RecentContact recentContact) {
        // The dialog and its view are built only on the first call. Later calls just set a new tag
        // and show it again.
        if (deleteDialog == null) {
            deleteDialog = new Dialog(this, R.style.DialogStyleNoFullBGChange);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_messge_delitem, null);
            deleteItemView = dialogView.findViewById(R.id.dialog_message_delete_item);
            deleteItemView.setOnClickListener(deleteClickListener);
            deleteDialog.setContentView(dialogView);
            // The window is centered and full width, with its height wrapped to the content.
            WindowManager.LayoutParams layoutParams = deleteDialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        // The tag is the only link between the long-tapped row and `deleteClickListener`, so it is
        // reset on every show.
        deleteItemView.setTag(recentContact);
        deleteDialog.show();
    }

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            deleteDialog.dismiss();
            RecentContact recentContact = (RecentContact) v.getTag();
            // The contact's unread count is taken off the global total before anything is deleted.
            // The count broadcast then announces the new total.
            app.unusedCountG -= recentContact.getUnreadCount();
            LocalBroadcastManager.getInstance(MessageActivity.this).sendBroadcast(new Intent("action_yxmsgcount_changed"));
            // Removes the session and then its message history from time 0 up to now on the IM
            // service.
            NIMClient.getService(MsgService.class).deleteRecentContact(recentContact);
            NIMClient.getService(MsgService.class).deleteRangeHistory(recentContact.getContactId(), recentContact.getSessionType(), 0, System.currentTimeMillis());

            // 从本地数据库移除该联系人
            ContactRepository db = ContactRepository.getInstance(getApplicationContext());
            // The local database entry is keyed by the logged-in user's uid together with the
            // contact id.
            db.removeUser(app.userInfo.getUid(), recentContact.getContactId());
            app.removeUser(recentContact.getContactId());

            // The contact is dropped from both the screen's copy and the shared list, so a later
            // rebuild from `app.recentContacts` does not bring it back.
            recentContacts.remove(recentContact);
            app.recentContacts.remove(recentContact);
            recentContactAdapter.notifyDataSetChanged();
            updateUnreadView();
        }
    };

    private void openChat(RecentContact recentContact) {
        Intent intent = new Intent(this, ImChatActivity.class);
        // The chat screen receives the contact id as "account", the session type as "type" and the
        // sender nickname as "title".
        intent.putExtra("account", recentContact.getContactId());
        intent.putExtra("type", recentContact.getSessionType());
        intent.putExtra("title", recentContact.getFromNick());
        this.startActivity(intent);
        TransitionUtils.pushLeftInAndOut(this);
    }

    private boolean isVendorPushDevice() {
        // Returns true only when `Build.MANUFACTURER`, lower-cased, equals one of the five listed
        // names. A null manufacturer gives false.
        boolean result = false;
        String mfr = Build.MANUFACTURER;
        if (mfr != null) {
            String manufacturer = mfr.toLowerCase();
            if ("huawei".equals(manufacturer) || "xiaomi".equals(manufacturer) || "oppo".equals(manufacturer) || "vivo".equals(manufacturer) || "meizu".equals(manufacturer)) {
                result = true;
            }
        }

        return result;
    }
}
