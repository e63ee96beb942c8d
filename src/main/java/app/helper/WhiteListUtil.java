/*
 * Sends the user to system screens that control background running: auto-start lists, battery
 * optimization exemptions and brand-specific power managers. checkPhoneFirm turns Build.BRAND into
 * a short tag, and each navigation method switches on that tag to build an explicit component or a
 * launch intent. When the brand is not recognised, a method falls back to the general settings
 * screen or does nothing. Failures to start an activity are caught and end in a printed trace, a
 * log entry or a short toast.
 */
package app.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import com.ixvivel.gangchang.R;

import app.util.LogUtils;
import app.util.ToastUtils;

public class WhiteListUtil {

    /**
     * Opens the general settings screen, the fallback when no brand-specific page applies or one
     * fails to open; a failure here shows a toast.
     */
    private static void openSettingsPage(Context context) {
        try {
            Intent localIntent = new Intent(Settings.ACTION_SETTINGS);
            context.startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToastShort(context, "自启动页面开启失败");
        }
    }

    /**
     * Nine lower-cased brand strings map to eight tags, two of them sharing one tag. Any other
     * brand, or a null BRAND, yields an empty tag, which every switch below treats as unknown.
     */
    public static String checkPhoneFirm() {
        String phoneFirm = "";
        if (Build.BRAND == null) {
            return phoneFirm;
        }
        switch (Build.BRAND.toLowerCase()) {
            case "huawei":
            case "honor":
                phoneFirm = "isHuawei";
                break;
            case "smartisan":
                phoneFirm = "isSmartisan";
                break;
            case "vivo":
                phoneFirm = "isVivo";
                break;
            case "meizu":
                phoneFirm = "isMeizu";
                break;
            case "xiaomi":
                phoneFirm = "isXiaomi";
                break;
            case "samsung":
                phoneFirm = "isSamsung";
                break;
            case "letv":
                phoneFirm = "isLetv";
                break;
            case "oppo":
                phoneFirm = "isOppo";
                break;
        }
        return phoneFirm;
    }

    /**
     * Reports false when the power service is unavailable, so callers then treat the app as not
     * exempt.
     */
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        boolean ignoring = false;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            ignoring = powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
        }
        return ignoring;
    }

    /**
     * Starts the system request to exempt this package from battery optimization. The outcome
     * arrives in the activity's onActivityResult under request code 996, and a failure to start
     * shows a toast.
     */
    public static void requestIgnoreBatteryOptimizations(Activity cxt) {
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + cxt.getPackageName()));
            cxt.startActivityForResult(intent, 996);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToastShort(cxt, "申请白名单失败");
        }
    }

    /**
     * Opens another app through its launch intent. An uninstalled package gives a null intent, and
     * the resulting failure is caught and printed here, so this method never throws to its caller.
     */
    public static void showActivity(String packageName, Context context) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void toAutoStart(Context context) {
        String phoneFirm = checkPhoneFirm();
        ComponentName componentName = null;
        // Four tags have a known auto-start screen; the rest leave componentName null and go
        // straight to the settings page.
        switch (phoneFirm) {
            case "isOppo":
                componentName = new ComponentName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity");
                break;
            case "isVivo":
                componentName = new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
                break;
            case "isHuawei":
                componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
                break;
            case "isXiaomi":
                componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
                break;
        }
        try {
            if (componentName != null) {
                Intent intent = new Intent();
                intent.setComponent(componentName);
                // NEW_TASK lets a non-activity context start the screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                //跳到系统设置页面
                openSettingsPage(context);
            }
        } catch (Exception e) {
            // If the brand screen is missing or fails to start, the user still lands on the
            // general settings page.
            LogUtils.e("WhiteListUtil", "自启动页面开启失败", e);
            //跳到系统设置页面
            openSettingsPage(context);
        }
    }

    public static void toBatteryOptimizations(Context context) {
        try {
            // Opens the list where the user can change battery optimization for any app, unlike
            // the request above, which targets only this package.
            Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToastShort(context, "启动白名单页面失败");
        }
    }

    public static void toPowerKeeper(Context context) {
        // The intent's action is this package's name, but the explicit component set below decides
        // what resolves; tags other than the two handled leave the method doing nothing.
        Intent powerkeeper = new Intent(context.getPackageName());
        String phoneFirm = checkPhoneFirm();
        switch (phoneFirm) {
            case "isHuawei":
                powerkeeper.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
                powerkeeper.setComponent(componentName);
                // queryIntentActivities confirms the component exists before starting it, so a
                // missing screen is skipped silently instead of reaching the catch.
                if (context.getPackageManager().queryIntentActivities(powerkeeper, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                    try {
                        context.startActivity(powerkeeper);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToastShort(context, "页面打开失败");
                    }
                }
                break;
            case "isXiaomi":
                powerkeeper.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                powerkeeper.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
                // This screen also receives, as extras, this app's package name and its label from
                // the app_name resource.
                powerkeeper.putExtra("package_name", context.getPackageName());
                powerkeeper.putExtra("package_label", context.getResources().getString(R.string.app_name));
                if (context.getPackageManager().queryIntentActivities(powerkeeper, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                    try {
                        context.startActivity(powerkeeper);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToastShort(context, "页面打开失败");
                    }
                }
                break;
        }
    }

    public static void toWhiteListSetting(Context context) {
        String phoneFirm = checkPhoneFirm();
        // Each recognised tag opens either a launcher app by package or a named activity; an empty
        // tag falls to the default and opens general settings.
        switch (phoneFirm) {
            case "isVivo":
                showActivity("com.iqoo.secure", context);
                break;
            case "isMeizu":
                showActivity("com.meizu.safe", context);
                break;
            case "isXiaomi":
                showActivity("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity", context);
                break;
            case "isSamsung":
                try {
                    showActivity("com.samsung.android.sm_cn", context);
                } catch (Exception e) {
                    showActivity("com.samsung.android.sm", context);
                }
                break;
            case "isOppo":
                try {
                    showActivity("com.coloros.phonemanager", context);
                } catch (Exception e1) {
                    try {
                        showActivity("com.oppo.safe", context);
                    } catch (Exception e2) {
                        try {
                            showActivity("com.coloros.oppoguardelf", context);
                        } catch (Exception e3) {
                            showActivity("com.coloros.safecenter", context);
                        }
                    }
                }
                break;
            case "isLetv":
                showActivity("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity", context);
                break;
            //华为
            case "isHuawei":
                try {
                    showActivity("com.huawei.systemmanager",
                            "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity", context);
                } catch (Exception e) {
                    showActivity("com.huawei.systemmanager",
                            "com.huawei.systemmanager.optimize.bootstart.BootStartActivity", context);
                }
                break;
            case "isSmartisan":
                showActivity("com.smartisanos.security", context);
                break;
            default:
                openSettingsPage(context);
                break;
        }
    }


    /**
     * Starts a named activity in another package in a new task; a missing component is caught and
     * printed, so nothing reaches the caller.
     */
    public static void showActivity(String packageName, String activityDir, Context context) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, activityDir));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
