/*
 * Hosts the general settings page: account and privacy navigation, a notification switch, cache
 * clearing, informational web pages, update checks, sign-out and guides for keeping the app
 * running in the background. onCreate registers a local receiver for version broadcasts and then
 * requests the latest version. The receiver stores the result in versionInfo, which the update
 * click later compares against the installed version code. Confirmation dialogs send their button
 * clicks back into private handlers such as clearCache and signOut, which act only when the OK
 * button was pressed. Cache clearing runs on a worker thread and reports back through
 * CacheClearHandler, which refreshes the size label.
 */
package com.ixvivel.gangchang.ui.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

import app.model4.UpdateInfo;
import app.navigation.Navigator;
import app.notify.NotifyBuilder;
import app.update.UpdateInstaller;
import app.util.AppVersionUtils;

import app.helper.CacheManager;
import app.helper.DialogUtil;
import app.helper.UpdateVersionDialog;
import app.helper.WhiteListUtil;

import net.ellazo.AvChatRequester;

import response.ResponseData;

import richtext.media.RoundTagSpan;

public class SettingActivity extends BaseActivity {
    private ImageView notificationSwitch;
    private TextView cacheSizeText;
    private TextView checkUpdateText;
    /**
     * Latest version info delivered by versionUpdateReceiver. It is null until that broadcast
     * arrives, and in that case the update click reports the current version as the latest.
     */
    private UpdateInfo versionInfo;

    /**
     * A static nested class holding only a weak reference, so a pending message does not keep a
     * finished activity in memory. It is created from a click callback on the main thread, so its
     * messages are handled on that thread and may update views.
     */
    private static class CacheClearHandler extends Handler {

        private final WeakReference<SettingActivity> activityRef;

        public CacheClearHandler(SettingActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SettingActivity currentActivity = activityRef.get();
            // If the activity has been collected or is finishing, a late message does nothing.
            if (currentActivity != null && !currentActivity.isFinishing()) {
                switch (msg.what) {
                    // Message 0 is sent by the cache-clearing worker thread once cleanup has
                    // completed.
                    case 0: {
                        currentActivity.updateCacheSize();
                        currentActivity.showToast("缓存清理成功");
                        break;
                    }
                }
            }
        }
    }

    /**
     * Created lazily on the first confirmed cache clear and reused after that.
     */
    private CacheClearHandler cacheHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.act_setting;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupTitle() {
        titleView.setTitle("其它设置")
                .addLeftImg();
    }

    @Override
    public void doClickAction(int id) {
        super.doClickAction(id);
        if (id == R.id.act_setting_account_security) {
            Navigator.toAccountSecurity(app, this);
        } else if (id == R.id.act_setting_notification) {//通知
            // Flips the switch's selected state and then passes the new value to NotifyBuilder, so
            // the on-screen state and the applied setting change together.
            notificationSwitch.setSelected(!notificationSwitch.isSelected());
            NotifyBuilder.setNotifity(this, notificationSwitch.isSelected());
        } else if (id == R.id.act_setting_privacy_setting) {
            Navigator.toPrivacySetting(this);
        } else if (id == R.id.act_setting_clear_cache) {//清理缓存
            // The lambda receives the clicked dialog view; clearCache checks that it was the OK
            // button.
            DialogUtil.showDialog(this, "确认提示", "确定要清除缓存吗？", "确定", "取消", v -> clearCache(v));
        } else if (id == R.id.act_setting_about_us) {//关于我们
            Navigator.toAppWeb(this, "https://portal.example/h5/company/#/pages/company/about", "关于我们");
        } else if (id == R.id.act_setting_contact_us) {//联系我们
            Navigator.toAppWeb(this, "https://portal.example/h5/company/#/pages/company/contact", "联系我们");
        } else if (id == R.id.act_setting_privacy_policy) {//隐私政策
            Navigator.toAppWeb(this, "https://portal.example/h5/company/#/pages/company/privacy", "隐私政策");
        } else if (id == R.id.act_setting_service_agreement) {//服务协议
            Navigator.toAppWeb(this, "https://portal.example/h5/company/#/pages/company/agreement", "服务协议");
        } else if (id == R.id.act_setting_license_info) {//证照信息
            Navigator.toAppWeb(this, "https://portal.example/h5/company/#/pages/company/certificate", "证照信息");
        } else if (id == R.id.act_setting_check_update) {//检查更新
            if (versionInfo != null) {
                // An update is offered only when the server's version code is strictly greater
                // than the installed one, for example 12 against 10. With equal codes the "already
                // latest" toast shows instead.
                if (versionInfo.getVersion() > AppVersionUtils.getCurrentVersionCode(getApplicationContext())) {
                    // Avoids opening a second update dialog while an earlier download is still
                    // running.
                    if (UpdateInstaller.getInstance(this).isDownloading()) {
                        showToast("新版本下载中");
                    } else {
                        // Constraint 1 is the forced case: the dialog opens with isOptionUpdate
                        // false, and its click handler installs without checking which view was
                        // pressed.
                        if (versionInfo.getConstraint() == 1) {
                            //强制更新
                            showUpdateDialog(false);
                        } else {
                            //可选升级 and 不升级
                            showUpdateDialog(true);
                        }
                    }
                } else {
                    showToast("已经是最新版本了");
                }
            } else {
                showToast("当前是最新版本");
            }
        } else if (id == R.id.act_setting_sign_out) {//退出登录
            DialogUtil.showDialog(this, "提示", "确定退出登录吗", "确定", "取消", v -> signOut(v));
        } else if (id == R.id.act_setting_whitelist) {
            // Battery-optimization exemptions exist only from API 23 onward; on older systems this
            // row does nothing.
            if (Build.VERSION.SDK_INT >= 23) {
                if (WhiteListUtil.isIgnoringBatteryOptimizations(this)) {
                    showToast("应用已加入系统白名单");
                } else {
                    // The dialog has only an acknowledge button, and pressing it goes on to the
                    // system request to ignore battery optimizations.
                    DialogUtil.showDialog(
                            this,
                            "",
                            "系统为了省电，可能会清除未活跃的应用，这将导致您的消息接收不及时或接收失败。允许应用始终在后台运行可以有效的提高聊天消息的接收率，但这会使您的手机多损耗一部分电量",
                            "我知道了",
                            null,
                            v -> requestBatteryWhitelist(v),
                            true,
                            true
                    );
                }
            }
        } else if (id == R.id.act_setting_auto_start) {
            DialogUtil.showDialog(
                    this,
                    "",
                    "在自启动页面中允许“" + getString(R.string.app_name) + "”自启动可以有效的提高聊天消息的接收率",
                    "我知道了",
                    null,
                    v -> openAutoStartSetting(v),
                    true,
                    true
            );
        } else if (id == R.id.act_setting_power_keeper) {
            DialogUtil.showDialog(
                    this,
                    "",
                    "在省电策略页面中选择“无限制”可以有效的提高聊天消息的接收率",
                    "我知道了",
                    null,
                    v -> openPowerKeeper(v),
                    true,
                    true
            );
        }
    }

    //清理缓存
    private void clearCache(View view) {
        // Both dialog buttons call this handler, so only the OK button's id triggers the clear.
        if (view.getId() == R.id.dialog_prompt_btn_ok) {
            if (cacheHandler == null) {
                // The handler must exist before the worker thread starts, because the thread posts
                // to it when it finishes.
                cacheHandler = new CacheClearHandler(this);
            }
            // Deleting the cache files runs off the main thread, and the handler brings the result
            // back to refresh the size and show the toast.
            new Thread() {
                @Override
                public void run() {
                    CacheManager.cleanTotalCache(SettingActivity.this);
                    cacheHandler.sendEmptyMessage(0);
                }
            }.start();
            // Unread message counts in the messaging SDK are cleared and the local clear-cache
            // broadcast is sent immediately, without waiting for the file deletion to finish.
            NIMClient.getService(MsgService.class).clearAllUnreadCount();

            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("INTENT_ACTION_CLEAR_CACHE"));
        }
    }

    /**
     * Click handler for the forced-update dialog; it installs on any click without checking which
     * view was pressed.
     */
    private void installUpdate(View view) {
        // 安装
        UpdateInstaller.getInstance(this).install(versionInfo);
    }

    //确认安装更新
    private void confirmInstallUpdate(View view) {
        // The optional-update dialog is closed whichever button was pressed; installation follows
        // only for its update button.
        UpdateVersionDialog.cancelDialog();
        if (view.getId() == R.id.dialog_update_version_tv_btn) {
            UpdateInstaller.getInstance(this).install(versionInfo);
        }
    }

    //退出登录
    private void signOut(View view) {
        // Only the OK button signs out. The two local broadcasts ask other components to log out
        // and close their pages before this activity finishes.
        if (view.getId() == R.id.dialog_prompt_btn_ok) {
            showToast("退出登录");
            //关闭所有页面
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_login_out"));
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("jky_finishall"));
            finish();
        }
    }

    /**
     * Converts a byte count to one decimal place with a binary unit, switching at 1024, 1024² and
     * 1024³. For example, 500 gives "500.0B", 1536 gives 1536/1024 = "1.5K", and 1048576 gives
     * "1.0M".
     */
    public String formetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.0");
        String fileSizeString;
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";

        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        // A response for request type 2 is answered with a thank-you toast for the log upload.
        if (requestType == 2) {
            showToast("日志上传成功，感谢您的配合");
        }
    }

    @Override
    protected void initViews() {
        stateView.setBackgroundColor(0xFFF4F4F4);
        notificationSwitch = (ImageView) findViewById(R.id.act_setting_notification);
        cacheSizeText = (TextView) findViewById(R.id.act_setting_cache_data);
        checkUpdateText = (TextView) findViewById(R.id.act_setting_check_update);
        TextView footerInfoText = (TextView) findViewById(R.id.act_setting_footer_info);
        TextView signOutText = (TextView) findViewById(R.id.act_setting_sign_out);
        TextView whitelistText = (TextView) findViewById(R.id.act_setting_whitelist);
        TextView autoStartText = (TextView) findViewById(R.id.act_setting_auto_start);
        TextView powerKeeper = (TextView) findViewById(R.id.act_setting_power_keeper);

        click(R.id.act_setting_account_security);
        click(R.id.act_setting_privacy_setting);
        click(R.id.act_setting_clear_cache);
        click(R.id.act_setting_about_us);
        click(R.id.act_setting_contact_us);
        click(R.id.act_setting_privacy_policy);
        click(R.id.act_setting_service_agreement);
        click(R.id.act_setting_license_info);
        click(signOutText);
        click(checkUpdateText);
        click(notificationSwitch);
        click(whitelistText);
        click(autoStartText);
        click(powerKeeper);

        // The initial switch state comes from the "SuperNotify" preferences, defaulting to on. It
        // is then re-applied through NotifyBuilder so the two agree from the start.
        notificationSwitch.setSelected(getSharedPreferences("SuperNotify", MODE_PRIVATE).getBoolean("super_settingNotify", true));
        NotifyBuilder.setNotifity(this, notificationSwitch.isSelected());
        updateCacheSize();

        // The footer shows the app name followed by the installed version name.
        footerInfoText.setText(String.format(
                "%s 当前版本%s\n©2021 示例企业版权所有",
                getString(R.string.app_name),
                AppVersionUtils.getCurrentVersionName(this))
        );

        // Sign-out is hidden when no user is logged in, that is, when app.userInfo is null.
        signOutText.setVisibility(app.userInfo == null ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 996 shows the whitelist toast; all other
        // results are ignored here.
        if (resultCode == RESULT_OK) {
            if (requestCode == 996) {
                showToast("应用已加入系统白名单");
            }
        }
    }

    /**
     * Keeps the UpdateInfo from the version broadcast for later clicks. When that version is newer
     * than the installed version code, it appends a rounded "新版本" tag to the update row's label.
     */
    private final BroadcastReceiver versionUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_version_update".equals(intent.getAction())) {
                versionInfo = (UpdateInfo) intent.getSerializableExtra("version");
                if (versionInfo.getVersion() > AppVersionUtils.getCurrentVersionCode(getApplicationContext())) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("检查更新 ");
                    // The span covers only the appended text, and SPAN_EXCLUSIVE_EXCLUSIVE stops
                    // it from spreading to text later inserted at its edges.
                    spannableStringBuilder.append("新版本", new RoundTagSpan(
                                    0xFFF8CDC6,
                                    getResources().getDimensionPixelSize(R.dimen.x6),
                                    getResources().getDimensionPixelSize(R.dimen.f30),
                                    0xFFA63320,
                                    getResources().getDimensionPixelSize(R.dimen.x10),
                                    getResources().getDimensionPixelSize(R.dimen.x5),
                                    0
                            ), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    checkUpdateText.setText(spannableStringBuilder);
                }
            }
        }
    };

    /**
     * isOptionUpdate chooses both the dialog mode and its click handler: optional updates use
     * confirmInstallUpdate, forced ones use installUpdate.
     */
    private void showUpdateDialog(boolean isOptionUpdate) {
        if (isOptionUpdate) {
            UpdateVersionDialog.showDialog(this, versionInfo.getVersion_msg(), v -> confirmInstallUpdate(v), true);
        } else {
            UpdateVersionDialog.showDialog(this, versionInfo.getVersion_msg(), v -> installUpdate(v), false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before the version request is sent, so a quick reply
        // broadcast is not missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                versionUpdateReceiver,
                new IntentFilter("action_version_update")
        );
        new AvChatRequester(app, this).sendRequest3forCheckVersion(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here to match the registration in onCreate, so the receiver does not
        // outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(versionUpdateReceiver);
    }

    /**
     * These three wrappers adapt WhiteListUtil calls to the View-taking lambda shape that the
     * dialogs expect.
     */
    private void requestBatteryWhitelist(View view) {
        WhiteListUtil.requestIgnoreBatteryOptimizations(this);
    }

    private void openAutoStartSetting(View view) {
        WhiteListUtil.toWhiteListSetting(this);
    }

    private void openPowerKeeper(View view) {
        WhiteListUtil.toPowerKeeper(this);
    }

    private void updateCacheSize() {
        // Called at startup and again from CacheClearHandler after a clear.
        cacheSizeText.setText(CacheManager.getTotalCacheSize(SettingActivity.this));
    }
}
