/*
 * Static helpers over Android system services: installing an APK file, copying text through a
 * one-item dialog, looking up installed packages, showing and hiding the soft keyboard, checking
 * text patterns and network state, lenient string-to-number parsing with defaults, and opening the
 * dialer. Two static fields carry state between calls: lastClickTime is read and updated by both
 * isFastClick overloads, and inputMethodManager is filled on the first call of the two-argument
 * hideKeyBoard and reused after that. The clipboard and dial helpers report their outcome to the
 * user through ToastUtils.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
    /**
     * Starts at 0, so the first isFastClick call is always accepted. It changes only when a click
     * is accepted, so a burst of rejected clicks does not push the window forward.
     */
    public static long lastClickTime;//上次点击事件

    /**
     * 安装本地APK
     *
     * @param context
     * @param apkPath
     */
    public static void InstallAPP(Context context, File apkPath) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as an
        // Application or Service.
        Intent intent = new Intent();
        /* 调用手机安装程序 */
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri mUri;
        if (Build.VERSION.SDK_INT >= 24) {
            mUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkPath);//通过FileProvider创建一个content类型的Uri
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//给目标应用一个临时授权
        } else {
            // Below API 24 a plain file Uri is accepted by the installer.
            mUri = Uri.fromFile(apkPath);
        }
        // The APK MIME type routes the view intent to the system package installer.
        intent.setDataAndType(mUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 复制内容到剪切板
     *
     * @param copy
     */
    public static void copyTOClipboard(final Context context, final String copy) {
        // Nothing is copied until the user taps the single "复制" item; dismissing the dialog leaves
        // the clipboard unchanged.
        new AlertDialog.Builder(context)
                .setTitle("操作文本")
                .setItems(new String[]{"复制"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // 将文本内容放到系统剪贴板里。
                        cm.setText(copy);
                        ToastUtils.showToastShort(context, "内容已复制到剪切板上");
                    }
                }).show();
    }

    /**
     * 判断手机是否安装某个APP
     *
     * @param context
     * @param packageName
     * @return
     */
    public static int hasInstalledApp(Context context, String packageName) {
        // Returns 1 when the package is found and 0 otherwise, not a boolean; the loop stops at
        // the first match.
        int num = 0;
        List<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(0); // 已安装软件包的集合
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (packageInfo != null && packageName.equals(packageInfo.packageName)) {
                num = 1;
                break;
            }
        }
        return num;
    }

    /**
     * 隐藏键盘
     *
     * @param activity
     */
    public static void hideKeyBoard(Activity activity) {
        // With no focused view there is no window token to hide from, so the method does nothing.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Cached from the context passed on the first call of hideKeyBoard(Context, EditText) and
     * reused on every later call.
     */
    public static InputMethodManager inputMethodManager;

    /**
     * 隐藏键盘
     *
     * @param activity
     * @param et
     */
    public static void hideKeyBoard(Context activity, EditText et) {
        if (inputMethodManager == null)
            inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
        // Clearing focus after hiding keeps the field from holding the cursor.
        et.clearFocus();
    }

    /**
     * matches() must cover the whole string: "69" followed by exactly 11 digits, 13 characters in
     * all. For example, "6901234567892" gives true, while "690123" or a 14-digit string gives
     * false.
     */
    public static boolean isBarcode(String barcode) {
        Pattern pattern = Pattern.compile("\\b69\\d{11}");
        Matcher m = pattern.matcher(barcode);
        return m.matches();
    }

    /**
     * Same lookup as hasInstalledApp but returns a boolean, and returns false when the package
     * list is null.
     */
    public static boolean isClientAvailable(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo == null)
            return false;
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equals(packageName))
                return true;
        }
        return false;
    }

    /**
     * 快速点击判断(500毫秒)
     *
     * @return true不可以点，false可以点
     */
    public static synchronized boolean isFastClick() {
        return isFastClick(500);
    }

    /**
     * 快速点击判断
     *
     * @param delayTime 延迟毫秒数
     * @return true不可以点，false可以点
     */
    public static synchronized boolean isFastClick(long delayTime) {
        // Example with delayTime 500 and lastClickTime 1000: a call at 1300 gives 300 < 500, so it
        // returns true and lastClickTime stays 1000. A call at 1600 gives 600 ≥ 500, so it returns
        // false and lastClickTime becomes 1600.
        boolean flag;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < delayTime) {
            flag = true;
        } else {
            lastClickTime = currentTime;
            flag = false;
        }
        return flag;
    }

    public static boolean isImageFormat(String url) {
        // Only the trailing characters are compared, case-sensitively and without a dot. "a.PNG"
        // gives false, and any string ending in "jpg" gives true.
        return url.endsWith("png") || url.endsWith("jpg") || url.endsWith("bmp") || url.endsWith("jpeg");
    }

    /**
     * 根据正则表达式，验证手机号码格式
     *
     * @param str
     * @return
     */
    public static boolean isMobileNO(String str) {
        // Eleven digits, the first being 1. "13800000000" matches, while "+8613800000000" and
        // "1380000000" do not.
        Pattern p = Pattern.compile("^1\\d{10}$");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    public static boolean isNetworkConnected(Context context) {
        // Returns false for a null context, and also when there is no active network. Otherwise
        // the result is the active network's isAvailable().
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public static void openKeyBorad(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state rather than targeting a view, so it
        // hides the keyboard if it is already showing.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * 强制显示键盘
     *
     * @param activity
     * @param et
     */
    public static void showKeyBoard(Context activity, EditText et) {
        // Calls both the view-targeted showSoftInput and the window-level toggle, each with
        // SHOW_FORCED.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * 隐式显示键盘
     *
     * @param activity
     * @param et
     */
    public static void showKeyBoardImplicit(Context activity, EditText et) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is only a request, so the system may decline to show the keyboard.
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    public static double string2double(String str) {
        return string2double(str, 0.0);
    }

    public static double string2double(String str, double def) {
        try {
            // Null or "" returns def without attempting a parse. Unparseable text such as "abc"
            // throws inside the try and also returns def.
            if (TextUtils.isEmpty(str))
                return def;
            return Double.parseDouble(str);
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }

    public static float string2float(String str) {
        return string2float(str, 0);
    }

    /**
     * 安全的string转float
     *
     * @param str
     * @param def 当str为空或出现异常时的默认值
     * @return
     */
    public static float string2float(String str, float def) {
        try {
            // "1.5" gives 1.5f, and "x" gives def after the stack trace is printed.
            if (TextUtils.isEmpty(str))
                return def;
            return Float.parseFloat(str);
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }

    public static int string2int(String str) {
        return string2int(str, 0);
    }

    public static int string2int(String str, int def) {
        try {
            // Integer.parseInt rejects decimals and out-of-range values. Both "12.5" and
            // "3000000000" throw NumberFormatException and return def.
            if (TextUtils.isEmpty(str))
                return def;

            return Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }

    public static long string2long(String str) {
        return string2long(str, 0);
    }

    public static long string2long(String str, long def) {
        try {
            if (TextUtils.isEmpty(str))
                return def;
            // Values beyond the long range, or with a decimal point, fall back to def.
            return Long.parseLong(str);
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }

    /**
     * 拨打电话
     *
     * @param context
     * @param mobileNO
     */
    public static void telTo(Context context, String mobileNO) {
        // ACTION_DIAL only opens the dialer with the number filled in; no call is placed. If no
        // app handles the intent, startActivity throws and the catch shows a toast.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + mobileNO);
            intent.setData(data);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToastLong(context, "电话应用服务不可用！");
            e.printStackTrace();
        }
    }
}
