package com.ixvivel.gangchang.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Iterator;
import java.util.List;

import app.chat.custom.PushPayloads;
import app.home.AcademicFragment;
import app.main.tabs.FragmentSwitcher;
import app.main.tabs.MainTabBar;
import app.main.tabs.MainTabProvider;
import app.navigation.Navigator;
import app.util.LogUtils;
import network.HttpManager;

/**
 * The main screen: the four tabs of MainTabProvider under MainTabBar. It logs the IM account in,
 * keeps app.recentContacts and the unread counts (unusedCountG for the message centre, unusedCountH
 * for the online clinic) and tells the screens through the action_imlogin_success,
 * action_yxmsglist_changed and action_yxmsgcount_changed broadcasts. It also opens what the launch
 * intent asks for: the tab of "position" (the first by default), type 40 (a tapped push: the
 * conversation of account/msgtype, once the IM login is done, and link) and type 80 (a deep link).
 * loginSuccessLink is opened by its senders.
 */
public class MainActivity extends BaseActivity implements MainTabBar.BottomNavigatorListener {

    private static final int TAB_ACADEMIC = 2;

    private final MainTabProvider tabProvider = new MainTabProvider();
    private FragmentSwitcher switcher;
    private MainTabBar tabBar;
    /** A tapped push's conversation that waits for the IM login. */
    private boolean chatPending;
    private String pendingAccount;
    private String pendingMsgType;

    private final Observer<StatusCode> onlineStatusObserver = status -> {
        if (status == StatusCode.LOGINED) {
            onImLogin();
        }
    };

    private final Observer<List<RecentContact>> recentContactObserver = this::onRecentContactsChanged;

    /**
     * Keeps the online-clinic badge in step with unusedCountH; like the clinic's own tab, it shows
     * only while the online clinic is open.
     */
    private final BroadcastReceiver countReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            tabBar.setOnlineClinicNew(TextUtils.equals("open", app.onlineServerStatus) ? app.unusedCountH : 0);
        }
    };

    /**
     * Signed out (action_login_out, from the settings or a refused profile sync): the stored profile, the token and
     * the IM login are gone and login shows again.
     */
    private final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            app.userInfo = null;
            requestHelper.remove("userinfo");
            HttpManager.getInstance().getCommonHeader().headersMap.remove("authorization");
            HttpManager.getInstance().getCommonParams().urlParamsMap.remove("uid");
            NIMClient.getService(AuthService.class).logout();
            Navigator.toLogin(MainActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(logoutReceiver, new IntentFilter("action_login_out"));
        switcher.onCreate(savedInstanceState);
        switcher.setDefaultPosition(getIntent().getIntExtra("position", 0));
        tabBar.select(switcher.getCurrentPosition());

        LocalBroadcastManager.getInstance(this).registerReceiver(countReceiver, new IntentFilter("action_yxmsgcount_changed"));
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, true);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, true);

        if (savedInstanceState == null) {
            readLaunchExtras(getIntent());
        }
        // The application may have logged in already (a stored profile logs in with NIMClient.init).
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            onImLogin();
        } else {
            app.yunxinImLogin();
        }
    }

    /** Brought to the front (Navigator.toOnlineClinic): shows the tab of "position" as a tap on it does. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        tabBar.select(intent.getIntExtra("position", switcher.getCurrentPosition()));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        switcher.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(countReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutReceiver);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_main;
    }

    @Override
    protected boolean shouldSkipTitle() {
        // Every tab has its own title.
        return true;
    }

    @Override
    protected void setupTitle() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        switcher = new FragmentSwitcher(getSupportFragmentManager(), tabProvider, R.id.act_main_container);
        tabBar = new MainTabBar(this, switcher);
        tabBar.setOnBottomNavigatorViewItemClickListener(this);
    }

    @Override
    public void onBottomNavigatorViewItemClick(int index, View view) {
        tabBar.select(index);
    }

    /**
     * The academic tab's player takes the back press first; otherwise the app's main screen closes.
     */
    @Override
    protected void goBack() {
        if (switcher.getCurrentPosition() == TAB_ACADEMIC) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabProvider.getTag(TAB_ACADEMIC));
            if (fragment instanceof AcademicFragment && ((AcademicFragment) fragment).onBackPressed()) {
                return;
            }
        }
        super.goBack();
    }

    private void readLaunchExtras(Intent intent) {
        int type = intent.getIntExtra("type", 0);
        String link = intent.getStringExtra("link");
        LogUtils.i("main launch type = " + type + "  link = " + link);
        if (type == 40) {
            chatPending = true;
            pendingAccount = intent.getStringExtra("account");
            pendingMsgType = intent.getStringExtra("msgtype");
        }
        if ((type == 40 || type == 80) && !TextUtils.isEmpty(link)) {
            Navigator.toAppWeb(this, link, null);
        }
    }

    /**
     * The pushed conversation: a team or p2p chat (the system account has its own page); without a
     * session type, the message centre.
     */
    private void openPendingChat() {
        if (!chatPending) {
            return;
        }
        chatPending = false;
        SessionTypeEnum sessionType = null;
        if (TextUtils.equals("team", pendingMsgType)) {
            sessionType = SessionTypeEnum.Team;
        } else if (TextUtils.equals("p2p", pendingMsgType)) {
            sessionType = SessionTypeEnum.P2P;
        }
        if (sessionType == null) {
            Navigator.toMsgCenter(this);
        } else if (TextUtils.equals(pendingAccount, "zhgc_sys_msg")) {
            Navigator.toSysMsg(this);
        } else {
            Navigator.toMsgChat(this, pendingAccount, sessionType);
        }
    }

    /**
     * Loads the account's recent contacts into app.recentContacts (the same list object, which the
     * screens hold), then tells the screens.
     */
    private void onImLogin() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_imlogin_success"));
        openPendingChat();
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> contacts) {
                app.recentContacts.clear();
                app.recentContacts.addAll(contacts);
                recentContactsChanged();
            }

            @Override
            public void onFailed(int code) {
                LogUtils.e("main queryRecentContacts failed = " + code);
            }

            @Override
            public void onException(Throwable exception) {
                LogUtils.e("main queryRecentContacts exception = " + exception);
            }
        });
    }

    /**
     * A changed conversation replaces the entry with its id and moves to the top.
     */
    private void onRecentContactsChanged(List<RecentContact> changed) {
        for (RecentContact contact : changed) {
            Iterator<RecentContact> it = app.recentContacts.iterator();
            while (it.hasNext()) {
                if (TextUtils.equals(it.next().getContactId(), contact.getContactId())) {
                    it.remove();
                }
            }
            app.recentContacts.add(0, contact);
        }
        recentContactsChanged();
    }

    /**
     * Counts the unread messages: online-clinic sessions into unusedCountH, the message centre's
     * (neither online-clinic nor audio/video consultations) into unusedCountG.
     */
    private void recentContactsChanged() {
        int messageCentre = 0;
        int onlineClinic = 0;
        for (RecentContact contact : app.recentContacts) {
            if (PushPayloads.isOnlineMsg(contact.getExtension())) {
                onlineClinic += contact.getUnreadCount();
            } else if (!PushPayloads.isOnlineAVMsg(contact.getExtension())) {
                messageCentre += contact.getUnreadCount();
            }
        }
        app.unusedCountG = messageCentre;
        app.unusedCountH = onlineClinic;
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_yxmsglist_changed"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_yxmsgcount_changed"));
    }
}
