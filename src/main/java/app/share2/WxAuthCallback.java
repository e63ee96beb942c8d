/*
 * Receives the result of an authorization: user info on success, or a cancel or an error.
 */
package app.share2;

import wechat.share.WeChatUserInfo;

public interface WxAuthCallback {

    public void WxAuthSucceed(WeChatUserInfo info);

    public void WxAuthCancel();

    public void WxAuthErr();

}
