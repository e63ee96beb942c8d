/*
 * Sets up the app's shared state at launch. This covers storage directories, logging, key-value
 * storage, the saved user profile, shared HTTP headers and parameters, analytics, image loading,
 * sharing and the NIM instant messaging client. Push and message handlers are registered only in
 * the main process. The same object then caches IM contacts, loaded lazily from ContactRepository
 * for the current user and changed by the add, lookup and remove methods. IM login goes through
 * yunxinImLogin, whose callback syncs the user's name and avatar at most once a day and schedules
 * a limited number of delayed retries. A lifecycle callback counts started activities to track
 * whether the app is in the foreground.
 */
package com.ixvivel.gangchang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDexApplication;

import com.alibaba.fastjson.JSON;
import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hms.support.common.ActivityMgr;
import com.ixvivel.gangchang.view.refreshlayout.SmartLoadMoreFooter;
import com.ixvivel.gangchang.view.refreshlayout.SmartRefreshHeader;
import com.ixvivel.jkyimage.JImageView;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.image.ImageConfig;

import app.helper.Analytics;

import app.util.AppVersionUtils;
import app.util.ChannelUtils;
import app.util.KeyValueStore;
import app.util.LogUtils;
import app.util.StorageDirs;

import app.session.ActivityStack;
import app.session.AppHolder;

import app.model.UserProfile;

import app.bean2.ImUser;

import app.share.ShareConfig;
import app.push.NotificationClickHandler;
import app.db.ContactRepository;
import app.chat.custom.CustomAttachmentParser;
import app.image2.ImageDisplay;
import app.image2.ImageLoader;

import notify.NotifyConfig;

import net.ellazo.EncryptInterceptor;

import network.HttpManager;

public class JkyApp extends MultiDexApplication {
    /**
     * Stays null until the first contact call; each accessor then calls setYxUserInfos, which
     * reads userInfo.getUid(), so userInfo must already be set.
     */
    private List<ImUser> friendList;
    public List<RecentContact> recentContacts = new ArrayList<>();
    public String appDataDir, favImgDir, cameraDir;
    public String cachedValue, onlineServerStatus;
    public UserProfile userInfo;
    public int unusedCountH, unusedCountG;
    public String unusedTextL;
    public String unusedTextM;
    public boolean inForeground;
    public Map<String, Object> extraParams;

    /**
     * Set just before a login request and cleared in every callback branch, so yunxinImLogin sends
     * no second request while one is pending.
     */
    private boolean yxLoginInProgress;
    /**
     * Counts failures since the last successful login; once it reaches 5 no more retries are
     * scheduled, and a success resets it to 0.
     */
    private int yxLoginErrorCount;
    /**
     * Number of activities between onStart and onStop; 0 means no activity is visible.
     */
    private int startedActivityCount;
    static { //智能刷新控件配置
        // Runs once when the class loads, before any SmartRefreshLayout is built, so every layout
        // that sets no header or footer of its own gets these.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> createRefreshHeader(context, layout));
        // 底部加载更多控件(默认)
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> createLoadMoreFooter(context, layout));
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline; any error is printed and gives null, and the
     * reader is closed in every case.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // cmdline pads the name with NUL characters; trim strips them because they fall
                // below the space character, so "com.app\0\0" becomes "com.app" and can equal the
                // package name.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    private static RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
        // Sets a 500 ms rebound on the layout itself each time a default header is created for it.
        layout.setReboundDuration(500);
        return new SmartRefreshHeader(context);
    }

    private static RefreshFooter createLoadMoreFooter(Context context, RefreshLayout layout) {
        return new SmartLoadMoreFooter(context);
    }

    /**
     * Must run after appDataDir is set, because the SDK storage path is appDataDir plus "nim",
     * e.g. ".../AIGC/nim".
     */
    private SDKOptions buildSdkOptions() {
        SDKOptions options = new SDKOptions();
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = LauncherActivity.class; // 点击通知栏跳转
        config.hideContent=true;// 隐藏通知栏消息内容
        config.notificationSmallIconId = R.drawable.ic_launcher;// 设置状态栏的小图标
        config.showBadge=true;// 是否显示通知角标
        options.statusBarNotificationConfig = config;
        options.sdkStorageRootPath = appDataDir + "nim";
        // Every method returns null, so this provider supplies no names, avatars or notification
        // titles of its own.
        options.userInfoProvider = new UserInfoProvider() {//设置NIM SDK的自定义用户信息提供者
            @Override
            public UserInfo getUserInfo(String account) {
                return null;
            }

            @Override
            public String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum sessionType) {
                return null;
            }

            @Override
            public Bitmap getAvatarForMessageNotifier(SessionTypeEnum sessionType, String sessionId) {
                return null;
            }

            @Override
            public String getDisplayTitleForMessageNotifier(IMMessage im) {
                return null;
            }
        };
        options.mixPushConfig = createMixPushConfig();
        return options;
    }

    /**
     * Returns a config with no fields set.
     */
    private static MixPushConfig createMixPushConfig() {
        MixPushConfig config = new MixPushConfig();
        return config;
    }

    /**
     * Matches on id. A match copies only the name and avatar into the cached entry; otherwise the
     * new object is appended. Example: an update for an existing id changes that entry in place
     * and leaves the list size unchanged.
     */
    public void addorUpdateUserByid(ImUser imUser) {
        if (friendList == null) {
            setYxUserInfos();
        }
        boolean isNewRecord = true;
        for (ImUser f : friendList) {
            if (f.getId().equals(imUser.getId())) {
                f.setName(imUser.getName());
                f.setAvatar(imUser.getAvatar());
                isNewRecord = false;
                break;
            }
        }
        if (isNewRecord) {
            friendList.add(imUser);
        }
    }

    /**
     * Linear scan by IM id; returns the first match or null.
     */
    public ImUser getMyFriendInfo(String id) {
        if (friendList == null) {
            setYxUserInfos();
        }
        for (ImUser imUser : friendList) {
            if (imUser.getId().equals(id)) {
                return imUser;
            }
        }
        return null;
    }

    /**
     * Compares patient ids with TextUtils.equals, so a null pid matches the first entry whose
     * patient id is also null.
     */
    public ImUser getMyFriendInfobyPid(String pid) {
        if (friendList == null) {
            setYxUserInfos();
        }
        for (ImUser imUser : friendList) {
            if (TextUtils.equals(imUser.getPatient_id(), pid)) {
                return imUser;
            }
        }
        return null;
    }

    /**
     * The account is the same fixed prefix plus uid used in onCreate and for the self entry. Null
     * when no profile is loaded, and NIMClient.init is then given null.
     */
    public LoginInfo getYunxinLoginInfo() {
        if (userInfo != null) {
            return new LoginInfo("zhgcys" + userInfo.getUid(), userInfo.getImtoken());
        }
        return null;
    }

    public boolean inMainProcess() {
        String mainProcess = getPackageName();
        int myPid = android.os.Process.myPid();
        String processName = getProcessName(myPid);
        LogUtils.i("inMainProcess packageName = " + mainProcess + "  processName = " + processName);
        // A null name, from a failed /proc read, counts as the main process, so main-process setup
        // still runs.
        return processName == null || processName.equals(mainProcess);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Directories are set first because buildSdkOptions and ShareConfig both build paths from
        // appDataDir.
        appDataDir = StorageDirs.getFilesDir(this) + "/AIGC/";
        favImgDir = appDataDir + "fav_imgs/";
        cameraDir = appDataDir + "camera/";
        LogUtils.init(Integer.MAX_VALUE, "test");
        // MMKV is initialized before the stored profile and uuid are read below.
        MMKV.initialize(this, MMKVLogLevel.LevelNone);
        NotifyConfig notifyConfig = NotifyConfig.INSTANCE;
        notifyConfig.setIcon(R.drawable.ic_logo_48, R.drawable.ic_logo_48_statusbar, R.drawable.ic_logo_96);
        notifyConfig.setChannel(getPackageName(), "通知", "通知");
        String json = KeyValueStore.make().getStringData("userinfo", "");
        LogUtils.i("application json empty = " + TextUtils.isEmpty(json));
        // With a stored profile, the account is set and a bearer token header is added to every
        // request made through HttpManager.
        if (!TextUtils.isEmpty(json)) {
            userInfo = JSON.parseObject(json, UserProfile.class);
            if (userInfo != null) {
                AppHolder.setAccount("zhgcys" + userInfo.getUid());
                HttpHeaders headers = new HttpHeaders();
                headers.put("authorization", "bearer " + userInfo.getJson_token());
                HttpManager.getInstance().addCommonHeader(headers);
                onlineServerStatus = KeyValueStore.make().getStringData("onlineServerStatus_" + userInfo.getUid());
            } else {
                // Reached only when stored JSON parses to null; if nothing is stored,
                // onlineServerStatus stays null.
                onlineServerStatus = "close";
            }
        }
        String uuid = KeyValueStore.make().getStringData("unique_uuid", null);
        int versionCode = AppVersionUtils.getCurrentVersionCode(getApplicationContext());
        String channel = ChannelUtils.getUmengChanel(getApplicationContext());
        LogUtils.i("application uuid = " + uuid + "  versionCode = " + versionCode + "  umChannel = " + channel);
        // Common parameters sent with every request: uuid only when one was stored and is
        // non-empty, uid only when a profile was restored.
        HttpParams params = new HttpParams();
        if (!TextUtils.isEmpty(uuid)) {
            params.put("uuid", uuid);
        }
        params.put("version", String.valueOf(versionCode));
        params.put("os", "2");
        params.put("channel", channel);
        params.put("app_name", "aigcDoctor");
        if (userInfo != null) {
            params.put("uid", userInfo.getUid());
        }
        params.put("channel", channel);
        // The client retries a failed request once and uses 3-second connect, read and write
        // timeouts.
        HttpManager.getInstance().addCommonParams(params).setAppkeyandAppsecret("YOUR_APP_KEY","YOUR_APP_SECRET")
                .debug("http", false).addInterceptor(new EncryptInterceptor()).init(this).getOkgo()
                .setRetryCount(1).getOkHttpClientBuilder().connectTimeout(3, TimeUnit.SECONDS)
                .readTimeout(3, TimeUnit.SECONDS).writeTimeout(3, TimeUnit.SECONDS).build();
        UMConfigure.preInit(this, null, null);//预初始化
        UMConfigure.setEncryptEnabled(true);// 设置加密数据
        UMConfigure.setLogEnabled(false);// 打印日志
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);// 开启页面采集模式
        Analytics.INSTANCE.init(this);
        // Reuses the OkHttp client built just above, so this must follow the HttpManager setup.
        ImageConfig.getInstance().initOkhttpBig(this, HttpManager.getInstance().getOkgo().getOkHttpClient())
                .setLoadingRes(R.color.color_gray_bcbbbb)// 加载图片
                .setErrorRes(R.color.color_gray_bcbbbb) // 加载失败图片
                .setSavePath(Environment.DIRECTORY_PICTURES + File.separator + "AIGC"); // 设置保存路径
        ImageLoader.getInstance().setImageDisplay((ImageDisplay<JImageView>) JImageView::display);
        ShareConfig.getInstance(this).setData(getString(R.string.app_name), R.drawable.ic_launcher, " ", " ", " ", " ", " ", " ", " ", " ", "", appDataDir);
        // Runs in every process; the registrations below run only in the main process.
        NIMClient.init(this, getYunxinLoginInfo(), buildSdkOptions());
        if (inMainProcess()) {// 仅在主进程中注册
            NIMClient.getService(MixPushService.class).enable(true);
            NIMClient.getService(MixPushService.class).setPushShowNoDetail(false);
            ActivityMgr.INST.init(this);
            HeytapPushManager.init(this, true);
            NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachmentParser());// 自定义消息
            NIMPushClient.registerMixPushMessageHandler(new NotificationClickHandler());
            // Turns off the SDK's own notifications.
            NIMClient.toggleNotification(false);// 声音和消息都屏蔽
            ActivityStack.INSTANCE.init(this);
            AppHolder.init(this);
        }
        // Registered in every process, not only the main one.
        registerActivityCallbacks();
    }

    /**
     * Removes only the first entry with a matching id and then breaks. Continuing the for-each
     * after remove would throw ConcurrentModificationException.
     */
    public void removeUser(String id) {
        if (friendList == null) {
            setYxUserInfos();
        }
        for (ImUser imUser : friendList) {
            if (TextUtils.equals(imUser.getId(), id)) {
                friendList.remove(imUser);
                break;
            }
        }
    }

    /**
     * Replaces the cache with database rows for the current uid, then appends an entry for the
     * user, so a lookup by the user's own account id finds their name and avatar. Each successful
     * login calls this again, which drops entries added only in memory.
     */
    public void setYxUserInfos() {
        friendList = ContactRepository.getInstance(getApplicationContext()).getImUsers(userInfo.getUid());
        for (int idx = 0; idx < friendList.size(); ++idx) {
            LogUtils.i("database info " + friendList.get(idx).toString());
        }
        ImUser self = new ImUser();
        self.setId("zhgcys" + userInfo.getUid());
        self.setAvatar(userInfo.getAvatar());
        self.setName(userInfo.getNickname());
        friendList.add(self);
    }

    public void yunxinImLogin() {
        // Returns without a request while the client is logged in, logging in or connecting.
        if (NIMClient.getStatus() == StatusCode.LOGINED || NIMClient.getStatus() == StatusCode.LOGINING || NIMClient.getStatus() == StatusCode.CONNECTING) {
            return;
        }
        if (!yxLoginInProgress) {
            yxLoginInProgress = true;
            NIMClient.getService(AuthService.class).login(getYunxinLoginInfo()).setCallback(yxLoginCallback);
        }
    }

    /**
     * Login result handler; every branch clears yxLoginInProgress so a later yunxinImLogin call
     * can try again.
     */
    RequestCallback<LoginInfo> yxLoginCallback = new RequestCallback<LoginInfo>() {
        @Override
        public void onSuccess(LoginInfo param) {
            LogUtils.i("yunxinlogin on success");
            yxLoginInProgress = false;
            AppHolder.setAccount(param.getAccount());
            yxLoginErrorCount = 0;
            setYxUserInfos();
            // The timestamp key is per uid; 86400000 ms is 24 hours. Example: a stored value of 0
            // means the first login always pushes the name and avatar, then records the current
            // time.
            long last = KeyValueStore.make().getLongData(userInfo.getUid() + "_last_update_yxuserinfo_time", 0L);
            // 每天最多更新一次
            if (System.currentTimeMillis() - last > 86400000L) {
                Map<UserInfoFieldEnum, Object> myInfo = new HashMap<>(2);
                myInfo.put(UserInfoFieldEnum.Name, userInfo.getNickname());
                myInfo.put(UserInfoFieldEnum.AVATAR, userInfo.getAvatar());// 更新自己的账号信息
                NIMClient.getService(UserService.class).updateUserInfo(myInfo);// 更新IM服务器头像信息
                KeyValueStore.make().setLongData(userInfo.getUid() + "_last_update_yxuserinfo_time", System.currentTimeMillis());
            }
        }

        @Override
        public void onFailed(int i) {
            yxLoginInProgress = false;
            LogUtils.e("yxlogin onFailed = " + i + "   yxLoginErrorTimes = " + yxLoginErrorCount);
            // Every failure counts while the count is below 5, but only codes 408 and 415 schedule
            // a retry after 10 s. Example: five 408 failures in a row give five retries, and the
            // sixth failure schedules none.
            if (yxLoginErrorCount < 5) {
                ++yxLoginErrorCount;
                if (i != 302) {
                    if (i == 408 || i == 415) {
                        loginRetryHandler.sendEmptyMessageDelayed(0, 10000L);
                    }
                }
            }
        }

        @Override
        public void onException(Throwable throwable) {
            // An exception only clears the flag; it neither counts as a failure nor schedules a
            // retry.
            yxLoginInProgress = false;
            LogUtils.e("yxlogin onException = " + (throwable != null ? throwable.toString() : "null"));
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the application.
     */
    private final Handler loginRetryHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Checks the status again when the message fires, so a login that succeeded or started
            // in the meantime is not repeated.
            if (msg.what == 0 && NIMClient.getStatus() != StatusCode.LOGINED && NIMClient.getStatus() != StatusCode.LOGINING) {
                yunxinImLogin();
            }
        }
    };

    private void registerActivityCallbacks() {
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtils.i("application count start  = " + startedActivityCount);
                // Broadcasts only on the 0 to 1 change. Switching from one activity to another
                // starts the new one before stopping the old, so the count goes 1, 2, 1 and sends
                // nothing.
                ++startedActivityCount;
                if (startedActivityCount == 1) {
                    inForeground = true;
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("app_background_changed"));
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtils.i("application count stop  = " + startedActivityCount);
                --startedActivityCount;
                // The same action is broadcast for both directions, so receivers read inForeground
                // to tell foreground from background.
                if (startedActivityCount == 0) {
                    inForeground = false;
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("app_background_changed"));
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

}
