/*
 * Shows short or long messages either as a platform Toast or as a SuperToast, choosing the kind by
 * the app's notification permission. isCheckNotification computes that permission once and caches
 * it in notificationStatus; isOS turns it into the choice, and every SuperToast-based method falls
 * through to its *OS counterpart when it is true. The static textToast, iconToast and systemToast
 * instances are created on first use and shared by all methods, so a call made while one is
 * showing only changes its content. The long and short variants differ only in the duration they
 * set on the shared instance.
 */
package app.util;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.ixvivel.libs.views.supertoast.SuperToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.countdown.ToastBackgrounds;

public class ToastUtils {
    //通知提示可用状态
    public static int notificationStatus = -1;
    /**
     * Reused only below API 27. It keeps the context from the call that created it.
     */
    public static Toast systemToast = null;
    /**
     * Shared by every text-only SuperToast method and styled once at creation. The duration is
     * reset on each call.
     */
    public static SuperToast textToast = null;
    /**
     * Shared by both icon methods; each call sets its own duration, 2750 for long or 2000 for
     * short, before showing.
     */
    public static SuperToast iconToast = null;

    /**
     * If isNotificationEnabled throws, the status stays -1 and -1 is returned. isOS then gives
     * false, so SuperToast is used and the next call checks again.
     */
    public static int isCheckNotification(Context context) {
        try {
            if (notificationStatus == -1) {
                boolean result = isNotificationEnabled(context);
                notificationStatus = result ? 0 : 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notificationStatus;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isNotificationEnabled(Context context) {
        // From API 24 the check is skipped and notifications count as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return true;
        }
        String CHECK_OP_NO_THROW = "checkOpNoThrow";
        String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            // Reflectively calls AppOpsManager.checkOpNoThrow with the notification op code, the
            // app's uid and its package name. Any reflective failure falls through to the final
            // return true.
            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // OP_POST_NOTIFICATION is a static field, so the object passed to Field.get is
            // ignored.
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static boolean isOS(Context context) {
        // True means the platform Toast is used; false, including the unchecked -1 case, means
        // SuperToast.
        return isCheckNotification(context) == 0;
    }

    public static void showToastIconLong(Context context, String text, SuperToast.IconPosition position, int iconResourceID) {
        // Empty or null text shows nothing.
        if (TextUtils.isEmpty(text))
            return;

        if (isOS(context)) {
            showToastLongOS(context, text);
            return;
        }
        if (iconToast == null) {
            iconToast = new SuperToast(context);
            iconToast.setAnimations(SuperToast.Animations.SCALE);
            iconToast.setBackground(ToastBackgrounds.icon);
            iconToast.setTextSize(16);
            iconToast.setGravity(Gravity.CENTER, 0, 0);
        }
        // Set on every call because the short icon variant sets 2000 on this same instance.
        iconToast.setDuration(2750);

        // When idle, every SuperToast is cancelled first so only this one is on screen. When
        // already showing, the icon and text are swapped in place without calling show again.
        if (!iconToast.isShowing()) {
            SuperToast.cancelAllSuperToasts();
            iconToast.setIcon(iconResourceID, position);
            iconToast.setText(text);
            iconToast.show();
        } else {
            iconToast.setIcon(iconResourceID, position);
            iconToast.setText(text);
        }
    }

    public static void showToastIconShort(Context context, String text, SuperToast.IconPosition position, int iconResourceID) {
        if (TextUtils.isEmpty(text))
            return;

        if (isOS(context)) {
            showToastShortOS(context, text);
            return;
        }

        if (iconToast == null) {
            iconToast = new SuperToast(context);
            iconToast.setAnimations(SuperToast.Animations.SCALE);
            iconToast.setBackground(ToastBackgrounds.icon);
            iconToast.setTextSize(16);
            iconToast.setGravity(Gravity.CENTER, 0, 0);
        }
        iconToast.setDuration(2000);
        if (!iconToast.isShowing()) {
            SuperToast.cancelAllSuperToasts();
            iconToast.setIcon(iconResourceID, position);
            iconToast.setText(text);
            iconToast.show();
        } else {
            iconToast.setIcon(iconResourceID, position);
            iconToast.setText(text);
        }
    }

    public static void showToastLong(Context context, int s) {
        // 0 is treated as "no string resource", so nothing is shown.
        if (s == 0)
            return;

        if (isOS(context)) {
            showToastLongOS(context, s);
            return;
        }

        if (textToast == null) {
            textToast = new SuperToast(context);
            textToast.setAnimations(SuperToast.Animations.POPUP);
            textToast.setBackground(SuperToast.Background.BLACK);
            textToast.setTextSize(16);
        }
        textToast.setDuration(2750);
        if (!textToast.isShowing()) {
            SuperToast.cancelAllSuperToasts();
            // The resource id is resolved through the current call's context, not the one the
            // toast was created with.
            textToast.setText(context.getString(s));
            textToast.show();
        } else {
            textToast.setText(context.getString(s));
        }
    }

    public static void showToastLong(Context context, String s) {
        if (TextUtils.isEmpty(s))
            return;
        if (isOS(context)) {
            showToastLongOS(context, s);
            return;
        }
        if (textToast == null) {
            textToast = new SuperToast(context);
            textToast.setAnimations(SuperToast.Animations.POPUP);
            textToast.setBackground(SuperToast.Background.BLACK);
            textToast.setTextSize(16);
        }
        textToast.setDuration(2750);
        if (!textToast.isShowing()) {
            SuperToast.cancelAllSuperToasts();
            textToast.setText(s);
            textToast.show();
        } else {
            textToast.setText(s);
        }
    }

    public static void showToastLongOS(Context context, int s) {
        Toast toast;
        // From API 27 a fresh Toast is made on each call. Below that, the single systemToast is
        // updated with the new text and duration and shown again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            toast = Toast.makeText(context, s, Toast.LENGTH_LONG);
        } else {
            if (systemToast == null) {
                systemToast = Toast.makeText(context, s, Toast.LENGTH_LONG);
            } else {
                systemToast.setText(s);
                systemToast.setDuration(Toast.LENGTH_LONG);
            }
            toast = systemToast;
        }
        toast.show();
    }

    public static void showToastLongOS(Context context, String s) {
        Toast toast;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            toast = Toast.makeText(context, s, Toast.LENGTH_LONG);
        } else {
            if (systemToast == null) {
                systemToast = Toast.makeText(context, s, Toast.LENGTH_LONG);
            } else {
                systemToast.setText(s);
                systemToast.setDuration(Toast.LENGTH_LONG);
            }
            toast = systemToast;
        }
        toast.show();
    }

    public static void showToastShort(Context context, int s) {
        // As in showToastLong(Context, int), an id of 0 shows nothing.
        if (s == 0)
            return;

        if (isOS(context)) {
            showToastShortOS(context, s);
            return;
        }
        if (textToast == null) {
            textToast = new SuperToast(context);
            textToast.setAnimations(SuperToast.Animations.POPUP);
            textToast.setBackground(SuperToast.Background.BLACK);
            textToast.setTextSize(16);
        }
        // 2000 here, against 2750 in the long variants; this is the only difference from
        // showToastLong.
        textToast.setDuration(2000);
        if (!textToast.isShowing()) {
            SuperToast.cancelAllSuperToasts();
            textToast.setText(context.getString(s));
            textToast.show();
        } else {
            textToast.setText(context.getString(s));
        }
    }

    public static void showToastShort(Context context, String s) {
        if (TextUtils.isEmpty(s))
            return;

        if (isOS(context)) {
            showToastShortOS(context, s);
            return;
        }
        if (textToast == null) {
            textToast = new SuperToast(context);
            textToast.setAnimations(SuperToast.Animations.POPUP);
            textToast.setBackground(SuperToast.Background.BLACK);
            textToast.setTextSize(16);
        }
        textToast.setDuration(2000);
        if (!textToast.isShowing()) {
            SuperToast.cancelAllSuperToasts();
            textToast.setText(s);
            textToast.show();
        } else {
            textToast.setText(s);
        }
    }

    public static void showToastShortOS(Context context, int s) {
        Toast toast;
        // Same as showToastLongOS(Context, int) but with LENGTH_SHORT, which also overwrites the
        // duration of the shared systemToast below API 27.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            toast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
        } else {
            if (systemToast == null) {
                systemToast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
            } else {
                systemToast.setText(s);
                systemToast.setDuration(Toast.LENGTH_SHORT);
            }
            toast = systemToast;
        }
        toast.show();
    }

    public static void showToastShortOS(Context context, String s) {
        Toast toast;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // String form of showToastShortOS(Context, int); both share systemToast below API 27.
            toast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
        } else {
            if (systemToast == null) {
                systemToast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
            } else {
                systemToast.setText(s);
                systemToast.setDuration(Toast.LENGTH_SHORT);
            }
            toast = systemToast;
        }
        toast.show();
    }

}
