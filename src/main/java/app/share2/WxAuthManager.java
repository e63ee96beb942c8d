/*
 * Process-wide relay for authorization results. A caller registers one WxAuthCallback, and the
 * code that handles the result forwards success with the user info, a cancel or an error. Calls
 * are ignored when no listener is set, and a new listener replaces the previous one.
 */
package app.share2;

import wechat.share.WeChatUserInfo;

public class WxAuthManager {
    public static WxAuthManager instance = null;

    public static WxAuthManager getInstance() {
        if (instance == null) {
            synchronized (WxAuthManager.class) {
                if (instance == null) {
                    instance = new WxAuthManager();
                }
            }
        }
        return instance;
    }

    public void setAuthCallBackListener(WxAuthCallback listener) {
        this.listener = listener;
    }

    /**
     * Returns null when no listener has been set.
     */
    public WxAuthCallback getAuthCallBackListener() {
        return listener;
    }

    public WxAuthCallback listener;

    public void CallBackSucceed(WeChatUserInfo info) {
        if (listener != null) {
            listener.WxAuthSucceed(info);
        }
    }

    public void CallBackErr() {
        if (listener != null) {
            listener.WxAuthErr();
        }
    }

    public void CallBackCancel() {
        if (listener != null) {
            listener.WxAuthCancel();
        }
    }

}
