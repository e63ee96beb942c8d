/*
 * Checks whether the app may post notifications and, if not, asks the user through a dialog to
 * open the app's system settings page. Only when notifications are already enabled does it go on
 * to check the developer setting that finishes every activity as soon as the user leaves it, and
 * then offers a shortcut to developer options. Both dialog handlers act only for the view with id
 * dialog_prompt_btn_ok.
 */
package app.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;

import com.ixvivel.gangchang.R;

import app.util.ToastUtils;

/**
 * 通知权限相关
 */
public class NotificationPermissionUtil {
    /**
     * 检查权限
     */
    public static void check(final Activity activity) {
        // 判断通知权限
        if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            // 没有通知权限
            DialogUtil.showDialog(activity, "通知权限申请", "为了提供更好的服务，" +
                            "请打开通知权限，以便有消息时能及时通知您！",
                    "去授权", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openAppSettings(activity, v);
                        }
                    }, true, true);
        } else {
            // Reached only when notifications are enabled, so a user without them sees just the
            // permission dialog on this call.
            isAlwaysFinish(activity);
        }
    }

    /**
     * 跳转App 应用信息界面
     */
    private static void openAppSettings(Activity activity, View v) {
        if (v.getId() == R.id.dialog_prompt_btn_ok) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package: URI names this app's own package, so the settings screen opens on this
            // app's details page.
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivity(intent);
        }
    }

    /**
     * 是否开启了不保留活动限制
     */
    public static void isAlwaysFinish(final Activity activity) {
        boolean isOpened = false;
        // The default of 0 covers devices where the global value is absent; only the value 1
        // counts as enabled.
        int isAlwaysFinish = Settings.Global.getInt(activity.getContentResolver(),
                Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);
        if (isAlwaysFinish == 1) {
            isOpened = true;
        }
        if (isOpened) {
            DialogUtil.showDialogH(activity, "因为您已开启'不保留活动',导致APP部分功能无法正常使用." +
                            "我们建议您点击左下方'设置'按钮,在'开发人员选项'中关闭'不保留活动'功能.",
                    "设置", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openDeveloperOptions(activity, v);
                        }
                    });
        }
    }

    /**
     * 跳转到开发人员选项，失败时提示手动关闭
     */
    private static void openDeveloperOptions(Activity activity, View v) {
        if (v.getId() == R.id.dialog_prompt_btn_ok) {
            // startActivity throws when no activity handles the developer-settings action, so the
            // failure is caught and a long toast asks the user to change the setting by hand.
            try {
                Intent dev = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                activity.startActivity(dev);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showToastLong(activity, "启动'开发人员选项'页面失败，建议您手动关闭");
            }
        }
    }
}
