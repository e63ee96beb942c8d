package app.clinic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.bean.clinic.ClinicInfoBean;
import com.ixvivel.gangchang.ui.message.ImChatActivity;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.jkyrecyclerview.JRecyclerView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.adapter4.BaseLayoutAdapter;
import app.bean.SessionBean;
import app.chat.ContactAdapter;
import app.chat.ContactSearchAdapter;
import app.click.OnItemClickListener;
import app.chat.custom.PushPayloads;
import app.db.ContactRepository;
import app.helper.Analytics;
import app.helper.DialogUtil;
import app.list.ScrollableFragment;
import app.navigation.Navigator;
import network.HttpManager;
import com.lzy.okgo.model.HttpParams;
import response.ResponseData;
import app.bean2.ImUser;
import app.util.AppVersionUtils;
import app.util.CommonUtils;
import app.util.LogUtils;
import app.util.TransitionUtils;

/**
 * Shows the online-clinic sessions, which are the entries of app.yxMsgList whose extension
 * PushPayloads.isOnlineMsg accepts. onlineList is the adapter's backing list, so it is only ever
 * cleared and refilled in place.
 */
public class OnlineClinicFragment extends ScrollableFragment implements OnItemClickListener {

    private JRecyclerView recyclerView;
    private List<RecentContact> onlineList;
    private ContactAdapter adapter;
    private String serverStatus;
    private ClinicInfoBean clinicInfo;
    JImageView emptyImage;
    
    /**
     * Handles the three local broadcasts registered in initData. The single unregister in
     * onDestroy removes all three.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_patient_info_updated".equals(intent.getAction())) {
                String account = intent.getStringExtra("account");
                int position = 0;
                // position is the index within adapter.getDatas(). Only the first matching contact
                // is refreshed.
                for (RecentContact contact : adapter.getDatas()) {
                    if (contact.getContactId().equals(account)) {
                        adapter.notifyItemChanged(position);
                        return;
                    }
                    position++;
                }
            }else if("action_yxmsglist_changed".equals(intent.getAction())){
                // Cleared in place because ContactAdapter was built on this same list object.
                // Assigning a new list would leave the adapter showing the old one.
                onlineList.clear();
                List<RecentContact> recentContacts = app.recentContacts;

                for(RecentContact recentContact : recentContacts){
                    if(PushPayloads.isOnlineMsg(recentContact.getExtension())){
                        onlineList.add(recentContact);
                    }
                }
                adapter.notifyDataSetChanged();
                // The content or empty view is switched only while the clinic is "open". Otherwise
                // the closed view set by setServerStatus stays.
                if(TextUtils.equals("open",serverStatus)){
                    if(onlineList.size()>0){
                        showStateContent();
                    }else{
                        showStateEmpty();
                    }
                }
            }else if("action_patient_update_note".equals(intent.getAction())) {
                String type = intent.getStringExtra("type");
                LogUtils.i("patient UPDATE_NOTE type = " + type);
                if ("update_name".equals(type)) {
                    String pid = intent.getStringExtra("account");
                    String name = intent.getStringExtra("name");
                    ImUser imUser = app.getMyFriendInfobyPid(pid);
                    LogUtils.i("patient UPDATE_NOTE pid = " + pid + "\nname = " + name + "\nimUser = " + imUser);
                    // An unknown pid changes nothing. A known one is renamed in memory and in the
                    // repository before its row is redrawn.
                    if (imUser != null) {
                        imUser.setName(name);
                        app.addorUpdateUserByid(imUser);
                        ContactRepository.getInstance(app.getApplicationContext()).addorUpdateUser(app.userInfo.getUid(), imUser);
                        int position = 0;
                        for (RecentContact contact : adapter.getDatas()) {
                            if (TextUtils.equals(contact.getContactId(), imUser.getId())) {
                                adapter.notifyItemChanged(position);
                                return;
                            }
                            position++;
                        }
                    }
                }
            }
        }
    };


    
    /**
     * 判断是否为华为、小米、OPPO、vivo或魅族设备
     */
    private boolean isVendorPushDevice() {
        // Only an exact lower-cased match counts, so "HUAWEI" matches but any other brand string
        // does not. A null manufacturer returns false.
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) return false;
        
        manufacturer = manufacturer.toLowerCase();
        return "huawei".equals(manufacturer) || 
               "xiaomi".equals(manufacturer) || 
               "oppo".equals(manufacturer) || 
               "vivo".equals(manufacturer) || 
               "meizu".equals(manufacturer);
    }

    private void openChat(RecentContact contact) {
        Intent intent = new Intent(activity, ImChatActivity.class);
        intent.putExtra("account", contact.getContactId());
        intent.putExtra("type", contact.getSessionType());
        // The title extra is sent only when friend info is cached for this contact.
        ImUser user = app.getMyFriendInfo(contact.getContactId());
        if (user != null) {
            intent.putExtra("title", user.getName());
        }
        startActivity(intent);
        TransitionUtils.pushLeftInAndOut(activity);
    }



    /**
     * 请求已接受的会话列表
     */
    private void requestAcceptedList() {
        // Tag 0 routes the response to the session-merge branch of handleJson. Up to 100 accepted
        // sessions are asked for.
        if (tryStartRequest(0, false, null)) {
            HttpParams params = new HttpParams();
            params.put("status", "accept");
            params.put("limit", 100);
            HttpManager.post("https://mid-app.clinic-host.example/api/na/v1.0/msg/get_list_by_d2p", params, 0, this);
        }
    }

    final void requestEmptyQrCode() {
        // Tag 4 routes the response to the QR-image branch of handleJson.
        if (tryStartRequest(4, false, null)) {
            HttpParams params = new HttpParams();
            params.put("doc_id", app.userInfo.getUid());
            HttpManager.post("https://mid-app.clinic-host.example/api/na/v1.0/common/qrcode_mini_docinfo", params, 4, this);
        }
    }

    public static OnlineClinicFragment newInstance() {
        Bundle args = new Bundle();
        OnlineClinicFragment fragment = new OnlineClinicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.frag_server_status_close_open) {
            // A server-supplied link wins. Service settings open when clinicInfo is null or the
            // link is empty.
            if(clinicInfo != null && !TextUtils.isEmpty(clinicInfo.getEmpty_btn_link())){
                Navigator.toAppWeb(activity,clinicInfo.getEmpty_btn_link(),"");
            }else{
                Navigator.toServiceSettings(activity, app);
            }
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        // Merges the server's accepted sessions into app.yxMsgList. Each server session replaces
        // its local contact with a wrapper, and online sessions the server no longer lists are
        // dropped. Unread sessions are then put first, and onlineList is rebuilt.
        if (requestType == 0) {
            long t = System.currentTimeMillis();
            List<SessionBean> serverData = JSON.parseArray(json, SessionBean.class);
            List<RecentContact> newRecentList = new ArrayList<>();
            List<RecentContact> delList = new ArrayList<>();
            Map<String, RecentContact> recentContactsMap = new HashMap<>();
            LogUtils.i("onlineClinic handlejson data = " + serverData);
            LogUtils.i("onlineClinic handlejson app.yxMsgList.size() = " + app.recentContacts.size());
            for (RecentContact recentContact : app.recentContacts) {
                // Duplicate contact ids keep the last entry.
                recentContactsMap.put(recentContact.getContactId(), recentContact);
            }
            for (SessionBean serverBean : serverData) {
                RecentContact recentContact = recentContactsMap.get(serverBean.getSessionid());
                RecentContact contact;
                if (recentContact != null) {
                    // The replaced local contact is collected so it can be removed below. Without
                    // this the session would appear twice.
                    delList.add(recentContact);
                    contact = buildContact(serverBean, recentContact);
                } else {
                    // A session with no local contact gets a wrapper without message data, unread
                    // count 0 and the server's time.
                    contact = createPlaceholderContact(serverBean);
                }
                newRecentList.add(contact);
                ImUser imUser = new ImUser();
                imUser.setId(contact.getContactId());
                imUser.setAvatar(serverBean.getAvatar());
                imUser.setName(serverBean.getNickname());
                ContactRepository.getInstance(app.getApplicationContext()).addorUpdateUser(app.userInfo.getUid(), imUser);
                app.addorUpdateUserByid(imUser);
            }
            LogUtils.i("onlineClinic 在线患者列表数据匹配1耗时：" + (System.currentTimeMillis() - t));
            LogUtils.i("onlineClinic tmp del Size = " + delList.size());
            app.recentContacts.removeAll(delList);
            LogUtils.i("onlineClinic tmp add Size = " + newRecentList.size());
            // Wrappers are appended at the end. Their final position comes from the sort below.
            app.recentContacts.addAll(newRecentList);
            Map<String, SessionBean> serverDataMap = new HashMap<>();
            LogUtils.i("onlineClinic handlejson server data = " + serverData.size());
            for (SessionBean serverBean : serverData) {
                serverDataMap.put(serverBean.getSessionid(), serverBean);
            }
            delList.clear();
            // Only online-type contacts are checked against the server ids. Other contacts are
            // kept untouched.
            for (int i = 0; i < app.recentContacts.size(); i++) {
                RecentContact recentContact = app.recentContacts.get(i);
                if(PushPayloads.isOnlineMsg(recentContact.getExtension())){
                    SessionBean serverBean = serverDataMap.get(recentContact.getContactId());
                    if (serverBean == null) {
                        //服务端列表中已没有的在线会话，移除
                        delList.add(recentContact);
                    }
                }
            }
            LogUtils.i("onlineClinic tmp del Size = " + delList.size());
            app.recentContacts.removeAll(delList);
            LogUtils.i("onlineClinic 在线患者列表数据匹配2耗时：" + (System.currentTimeMillis() - t));
            //重排序app.yxMsgList
            List<RecentContact> appMsgListWithOr = new ArrayList<>();//有未读消息的患者列表
            List<RecentContact> appMsgListWithOutOr = new ArrayList<>();//无未读消息的患者列表
            // The list is split into unread and read groups, so every unread session ends up above
            // every read one.
            for (int i = 0; i < app.recentContacts.size(); i++) {
                if (app.recentContacts.get(i).getUnreadCount() > 0) {
                    appMsgListWithOr.add(app.recentContacts.get(i));
                } else {
                    appMsgListWithOutOr.add(app.recentContacts.get(i));
                }
            }
            // Bubble sort, newest first, for example times 5, 9, 7 become 9, 7, 5. It swaps only
            // on a strict "<", so equal times keep their earlier relative order.
            for (int i = 0; i < appMsgListWithOr.size(); i++) {
                for (int j = 0; j < appMsgListWithOr.size() - 1 - i; j++) {
                    if (appMsgListWithOr.get(j).getTime() < appMsgListWithOr.get(j + 1).getTime()) {
                        RecentContact temp = appMsgListWithOr.get(j);
                        appMsgListWithOr.set(j, appMsgListWithOr.get(j + 1));
                        appMsgListWithOr.set(j + 1, temp);
                    }
                }
            }
            for (int i = 0; i < appMsgListWithOutOr.size(); i++) {
                for (int j = 0; j < appMsgListWithOutOr.size() - 1 - i; j++) {
                    if (appMsgListWithOutOr.get(j).getTime() < appMsgListWithOutOr.get(j + 1).getTime()) {
                        RecentContact temp = appMsgListWithOutOr.get(j);
                        appMsgListWithOutOr.set(j, appMsgListWithOutOr.get(j + 1));
                        appMsgListWithOutOr.set(j + 1, temp);
                    }
                }
            }

            // Refilled rather than replaced, so every holder of app.yxMsgList sees the new order.
            app.recentContacts.clear();
            app.recentContacts.addAll(appMsgListWithOr);
            app.recentContacts.addAll(appMsgListWithOutOr);
            LogUtils.i("onlineClinic 在线患者列表数据匹配3耗时：" + (System.currentTimeMillis() - t));
            onlineList.clear();
            List<RecentContact> recentContacts = app.recentContacts;

            // onlineList keeps the sorted order of app.yxMsgList.
            for(RecentContact recentContact : recentContacts){
                if(PushPayloads.isOnlineMsg(recentContact.getExtension())){
                    onlineList.add(recentContact);
                }
            }
            adapter.notifyDataSetChanged();
            LogUtils.i("onlineClinic 在线患者列表数据匹配4耗时：" + (System.currentTimeMillis() - t));
            if(TextUtils.equals("open",serverStatus)){
                if(onlineList.size()>0){
                    showStateContent();
                }else{
                    showStateEmpty();
                }
            }
        } else if (requestType == 4) {
            try {
                // showStateEmpty assigns emptyImage when the clinic is open, so it must run before
                // the image is set.
                showStateEmpty();
                String base64 = JSON.parseObject(json).getString("base64");
                if (emptyImage != null) {
                    emptyImage.displayBase64(base64);
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onHide() {
        super.onHide();
        // Clears the chatting marker set in onShow once the list is off screen.
        app.cachedValue = null;
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    protected void onShow(boolean recreate, boolean isFirstShow) {
        super.onShow(recreate, isFirstShow);
        app.cachedValue = "onlinelist";
        // "all" with SessionTypeEnum.None marks every session as being viewed while this list is
        // visible.
        NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // This receiver instance was registered for all three actions. One unregister removes
            // every registration.
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(statusReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(View view, int position) {
        // position comes from ContactAdapter, which was built on onlineList, so it indexes
        // onlineList directly.
        RecentContact contact = onlineList.get(position);
        // The system-notice contact opens the system message page instead of a chat.
        if (contact.getContactId().equals("zhgc_sys_msg")) {
            Navigator.toSysMsg(activity);
            Analytics.INSTANCE.event("message", "type", "系统通知");
        } else {
            openChat(contact);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_base_refresh_jrecyclerview_layout;
    }

    @Override
    protected void initData() {
        // initViews fills this list and the receiver reads it, so it has to exist before either
        // runs.
        onlineList = new ArrayList<>();
        LocalBroadcastManager.getInstance(activity).registerReceiver(statusReceiver, new IntentFilter("action_yxmsglist_changed"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(statusReceiver, new IntentFilter("action_patient_info_updated"));
        LocalBroadcastManager.getInstance(activity).registerReceiver(statusReceiver, new IntentFilter("action_patient_update_note"));
    }

    @Override
    protected void initViews() {
        SmartRefreshLayout refreshLayout = find(R.id.view_refreshLayout);
        recyclerView = find(R.id.view_recyclerView);

        // Pull-to-refresh and load-more are off. The list changes only through broadcasts and the
        // server merge.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.finishLoadMoreWithNoMoreData();
        // Shown at most once: the flag defaults to true and is set to false right after the dialog
        // appears.
        if(isVendorPushDevice() && keyValueStore.getBooleanData("notify_setting_scan",true)){
            DialogUtil.showDialog(activity,"请开启手机消息提醒设置，医生回复后即可收到通知","查看","取消",this);
            keyValueStore.setBooleanData("notify_setting_scan",false);
        }
        onlineList.clear();
        List<RecentContact> recentContacts = app.recentContacts;

        for(RecentContact recentContact : recentContacts){
            if(PushPayloads.isOnlineMsg(recentContact.getExtension())){
                onlineList.add(recentContact);
            }
        }
        // The search header adapter comes first, then the contact list.
        List<DelegateAdapter.Adapter> layouts = new LinkedList<>();
        BaseLayoutAdapter layoutAdapter = new ContactSearchAdapter(activity);
        layoutAdapter.setOnItemClickListener((view, pos) -> onSearchClick(view, pos));
        layouts.add(layoutAdapter);
        adapter = new ContactAdapter(activity, onlineList);
        adapter.setOnItemClickListener(this);
        layouts.add(adapter);
        recyclerView.setAdapters(layouts);
    }

    /**
     * clinicInfo must not be null, because getStatus is called on it. Only "open" fetches
     * sessions; any other status shows the closed view.
     */
    public void setServerStatus(ClinicInfoBean clinicInfo) {
        this.clinicInfo = clinicInfo;
        serverStatus = clinicInfo.getStatus();
        if(TextUtils.equals("open",serverStatus)){
            requestAcceptedList();
        }else{
            showStateEmpty();
        }

    }

    @Override
    public void showStateEmpty() {
        // Both branches use state id 4. When open, the view invites patients with a QR image.
        // Otherwise it offers a button to open the clinic.
        if (TextUtils.equals(serverStatus, "open")) {
            stateView.setViewForState(R.layout.frag_server_status_empty_view, 4, true);
            View view = stateView.getView(4);
            if (view != null) {
                TextView title = find(view, R.id.frag_server_status_empty_title);
                TextView btn = find(view, R.id.frag_server_status_tv_repeat);
                emptyImage = find(view, R.id.frag_server_status_empty_image);
                // If the QR image fails to load, this listener shows the retry view.
                emptyImage.setControllerListener(new ImageLoadListener(this, btn));
                if(clinicInfo != null){
                    title.setText(clinicInfo.getEmpty_title());
                }else{
                    title.setText("邀请患者进入诊室");
                }
                // Every time the open empty view is shown, the QR code is requested again.
                requestEmptyQrCode();
            }
        } else {
            stateView.setViewForState(R.layout.frag_server_status_close_view, 4, true);
            View view = stateView.getView(4);
            if (view != null) {
                TextView title = find(view, R.id.frag_server_status_close_title);
                TextView btn = find(view, R.id.frag_server_status_close_open);
                if(clinicInfo != null){
                    title.setText(clinicInfo.getEmpty_tip());
                    btn.setText(clinicInfo.getEmpty_btn());
                }else{
                    title.setText("开启在线诊室\n让患者一直跟随您");
                    btn.setText("立即开启");
                }

                // Taps on this button reach doClickAction with the frag_server_status_close_open
                // id.
                click(btn);
            }
        }
    }

    /**
     * 患者搜索框点击
     */
    private void onSearchClick(View view, int position) {
        Navigator.toMsgListSearch(activity);
    }

    private RecentContact createPlaceholderContact(SessionBean serverBean) {
        return buildContact(serverBean, null);
    }

    /**
     * Builds a read-only contact. Id, session type and extension always come from serverBean.
     * Message fields come from recentContact, or are null, 0 or empty when it is null. Setters do
     * nothing.
     */
    private RecentContact buildContact(SessionBean serverBean, RecentContact recentContact) {
        return new RecentContact() {
            @Override
            public String getContactId() {
                return serverBean.getSessionid();
            }

            @Override
            public SessionTypeEnum getSessionType() {
                // Only is_team "1" makes a team session. Anything else, null included, is P2P.
                return TextUtils.equals(serverBean.getIs_team(), "1") ? SessionTypeEnum.Team : SessionTypeEnum.P2P;
            }

            @Override
            public String getRecentMessageId() {
                return recentContact != null ? recentContact.getRecentMessageId() : null;
            }

            @Override
            public MsgTypeEnum getMsgType() {
                return recentContact != null ? recentContact.getMsgType() : null;
            }

            @Override
            public MsgStatusEnum getMsgStatus() {
                return recentContact != null ? recentContact.getMsgStatus() : null;
            }

            @Override
            public String getContent() {
                return recentContact != null ? recentContact.getContent() : null;
            }

            @Override
            public long getTime() {
                // The server time is taken as seconds, and appending "000" turns it into
                // milliseconds, for example "12" becomes 12000.
                return recentContact != null ? recentContact.getTime() : CommonUtils.string2long(serverBean.getTime() + "000");
            }

            @Override
            public String getFromAccount() {
                return recentContact != null ? recentContact.getFromAccount() : null;
            }

            @Override
            public String getFromNick() {
                return recentContact != null ? recentContact.getFromNick() : null;
            }

            @Override
            public int getUnreadCount() {
                return recentContact != null ? recentContact.getUnreadCount() : 0;
            }

            @Override
            public Map<String, Object> getExtension() {
                // Each call builds a fresh map, so caller edits are not kept.
                Map<String, Object> extension = new HashMap<>();
                extension.put("service_type", serverBean.getService_type());
                extension.put("app_version", String.valueOf(AppVersionUtils.getCurrentVersionCode(activity)));
                extension.put("app_name", "aigc");
                return extension;
            }

            @Override
            public long getTag() {
                return 0;
            }

            @Override
            public void setTag(long tag) {

            }

            @Override
            public void setMsgStatus(MsgStatusEnum status) {

            }

            @Override
            public void setExtension(Map<String, Object> extension) {

            }

            @Override
            public boolean setLastMsg(IMMessage lastMsg) {
                return false;
            }

            @Override
            public MsgAttachment getAttachment() {
                return recentContact != null ? recentContact.getAttachment() : null;
            }
        };
    }


    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    protected boolean needsBaseRefresh() {
        return true;
    }
    protected void releaseData() {

    }
}
