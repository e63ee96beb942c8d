/*
 * Starts third-party sign-in. QQ and Weibo each show a short toast and launch their auth activity
 * for a result under the caller's request code, so the outcome arrives in the caller's
 * onActivityResult. WeChat sign-in is handed to WeChatHelper, in a deprecated form without a
 * callback and in a form that reports through WxAuthCallback.
 */
package app.share;

import android.app.Activity;
import android.content.Intent;

import com.ixvivel.libs.share.qq.QQAuthActivity;
import com.ixvivel.libs.share.sina.WBAuthActivity;

import app.net.ToastUtil;
import app.share2.WxAuthCallback;

import wechat.share.WeChatHelper;

public class ShareLogin {
    /**
     * QQ登录
     */
    public static void QQLogin(Activity activity, int requestCode) {
        ToastUtil.showToastShort(activity, "正在启动QQ");
        Intent intent = new Intent(activity, QQAuthActivity.class);
        // The request code is passed through unchanged, so the caller must choose one that does
        // not clash with its other startActivityForResult calls.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 新浪微博登录
     */
    public static void sinaLogin(Activity activity, int requestCode) {
        ToastUtil.showToastShort(activity, "正在启动微博");
        Intent intent = new Intent(activity, WBAuthActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Deprecated
    public static void wxLogin(Activity activity) {
        new WeChatHelper(activity).wxLogin();
    }

    /**
     * 微信登录
     */
    public static void wxLogin(Activity activity, WxAuthCallback callback) {
        new WeChatHelper(activity).wxLogin(callback);
    }
}
