/*
 * Wraps the WeChat open SDK for opening the app, customer service, mini programs, sharing and
 * login. The constructor creates one IWXAPI and registers the app id from ShareConfig. Each method
 * that sends a request, except startWeixin, first checks that WeChat is installed; if it is not,
 * it shows a toast and returns. Shares that need an image download it through ImageDownloader and
 * build and send the request only in the download callback, so a failed download ends with an
 * error toast and nothing is sent.
 */
package wechat.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.share2.WxAuthCallback;
import app.share2.WxAuthManager;

import app.share.ShareConfig;

import app.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

import app.net.ToastUtil;
import app.net.ImageDownloader;

public class WeChatHelper {

    /**
     * Used for toasts, image downloads, decoding and reading ShareConfig.
     */
    public Context context;
    public IWXAPI api;

    public WeChatHelper(Context context) {
        this.context = context;
        this.api = WXAPIFactory.createWXAPI(context, ShareConfig.getInstance(context).getWXAppid(), false);
        this.api.registerApp(ShareConfig.getInstance(context).getWXAppid());
    }

    /**
     * A null type gives just the current time in milliseconds; otherwise the type starts a
     * LogHelper builder and the milliseconds are appended to it.
     */
    public String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : LogHelper.startBuilder(type).append(System.currentTimeMillis()).toString();
    }

    public boolean isInstall() {
        return api.isWXAppInstalled();
    }

    /**
     * 打开微信客服界面
     *
     * @param corpId 企业id
     * @param url 客服url
     */
    public void openWxKeFu(String corpId, String url) {
        if (!isInstall()) {
            ToastUtil.showToastShort(context, "您还未安装微信客户端，无法开启微信客服");
            return;
        }
        // The API level the client reports must reach this fixed threshold; below it only a toast
        // is shown.
        if (api.getWXAppSupportAPI() >= 671090490) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            //企业
            req.corpId = corpId;
            //客服链接
            req.url = url;
            api.sendReq(req);
        } else {
            ToastUtil.showToastShort(context, "您的微信客户端版本过低，无法开启微信客服");
        }
    }

    public void startWeixin() {
        api.openWXApp();
    }

    public boolean supportWXFriend() {
        // Requires sharing support first, then a higher API threshold.
        if (!supportWXShare()) return false;
        return api.getWXAppSupportAPI() >= 553779201;
    }

    public boolean supportWXShare() {
        // The threshold is read before the install check, but the result is false whenever WeChat
        // is missing.
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        if (!isInstall()) {
            return false;
        }
        return isPaySupported;
    }

    /**
     * 跳转微信小程序
     */
    public void wechatLaunchMiniProgram(String userName, String path, int miniprogramType) {
        if (!isInstall()) {
            ToastUtil.showToastShort(context, "您还未安装微信客户端，无法开启小程序");
            return;
        }
        // Sends through its own IWXAPI, created with the same app id, rather than through the
        // field.
        IWXAPI api = WXAPIFactory.createWXAPI(context, ShareConfig.getInstance(context).getWXAppid());
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;            //拉起小程序页面的路径
        req.miniprogramType = miniprogramType;
        api.sendReq(req);
    }

    /**
     * 图文分享
     *
     * @param scene       WXSceneSession  WXSceneTimeline
     */
    public void wechatShare(int scene, String url, String title, String description, String iconUrl) {
        if (!isInstall()) {
            ToastUtil.showToastShort(context, "您还未安装微信客户端，无法进行微信分享");
            return;
        }
        // The toast appears before the icon download starts.
        ToastUtil.showToastLong(context, "正在启动微信分享");
        ImageDownloader.getInstance().downloadWebIcon(context, iconUrl, new ImageDownloader.IconCallback() {

            @Override
            public void error() {
                ToastUtil.showToastShort(context, "分享失败，图片下载出错");
            }

            @Override
            public void finish(String filePath) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;

                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = description;

                // The downloaded icon file is decoded into the message thumbnail.
                Bitmap thumb = BitmapFactory.decodeFile(filePath);

                msg.setThumbImage(thumb);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                // Scene 0 sends to a chat session; any other value posts to the timeline.
                req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                req.message = msg;
                api.sendReq(req);
            }
        });
    }

    public void wechatShareIamge(int scene, Bitmap bitmap, boolean showToast) {
        if (!isInstall()) {
            ToastUtil.showToastShort(context, "您还未安装微信客户端，无法进行微信分享");
            return;
        }
        if (showToast) {
            ToastUtil.showToastLong(context, "正在启动微信分享");
        }
        WXImageObject imageObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage(imageObj);
        // The full bitmap goes into the image object, while the thumbnail is a compressed copy
        // made by ImageDownloader.
        msg.setThumbImage(ImageDownloader.compressImage(context, bitmap, 32));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        req.message = msg;
        api.sendReq(req);
    }

    /**
     * 图片分享
     *
     * @param scene       WXSceneSession  WXSceneTimeline
     */
    public void wechatShareIamge(int scene, String imageUrl) {
        if (!isInstall()) {
            ToastUtil.showToastShort(context, "您还未安装微信客户端，无法进行微信分享");
            return;
        }
        ToastUtil.showToastLong(context, "正在启动微信分享");
        // The single URL is wrapped in a list because the downloader takes a list; only the first
        // downloaded path is used.
        List<String> imageUrls = new ArrayList<String>();
        imageUrls.add(imageUrl);

        ImageDownloader.getInstance().downloadImage(context, imageUrls, new ImageDownloader.ImageListListener() {

            @Override
            public void onError() {
                ToastUtil.showToastShort(context, "分享失败，图片下载出错");
            }

            @Override
            public void finish(ArrayList<String> imagePaths) {
                Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(0));
                // Delegates to the bitmap overload with showToast false, because this method has
                // already shown the starting toast.
                wechatShareIamge(scene, bitmap, false);
            }

            @Override
            public void onDownload(int downloadNumber) {

            }
        });
    }

    public void wechatShareMiniProgram(String userName, String path, String webUrl, String title, String description, String iconUrl) {
        if (!isInstall()) {
            ToastUtil.showToastShort(context, "您还未安装微信客户端，无法进行微信分享");
            return;
        }
        ToastUtil.showToastLong(context, "正在启动微信分享");
        ImageDownloader.getInstance().downloadWebIcon(context, iconUrl, new ImageDownloader.IconCallback() {

            @Override
            public void error() {
                ToastUtil.showToastShort(context, "分享失败，图片下载出错");
            }

            @Override
            public void finish(String filePath) {
                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                miniProgramObj.webpageUrl = webUrl;
                //小程序原始id
                miniProgramObj.userName = userName;
                //小程序页面路径
                miniProgramObj.path = path;
                WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                msg.title = title;
                msg.description = description;
                Bitmap thumb = BitmapFactory.decodeFile(filePath);
                msg.setThumbImage(thumb);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Unlike the other shares, the transaction id is prefixed with webpage through
                // buildTransaction.
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // Mini program cards always go to a chat session; this method takes no scene
                // parameter.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }
        });
    }

    @Deprecated
    public void wxLogin() {
        if (!isInstall()) {
            ToastUtil.showToastShort(context, "您还未安装微信客户端，无法进行微信登录");
            return;
        }
        ToastUtil.showToastShort(context, "正在启动微信");
        // Sends the auth request without registering a callback, so no WxAuthCallback is told of
        // the result here.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = ShareConfig.getInstance(context).getWXSCOPE();
        req.state = ShareConfig.getInstance(context).getWXSTATE();
        api.sendReq(req);
    }

    public void wxLogin(WxAuthCallback authListener) {
        if (!isInstall()) {
            ToastUtil.showToastShort(context, "您还未安装微信客户端，无法进行微信登录");
            return;
        }
        ToastUtil.showToastShort(context, "正在启动微信");
        // The callback is stored in WxAuthManager before the request is sent, so the response can
        // find it.
        WxAuthManager.getInstance().setAuthCallBackListener(authListener);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = ShareConfig.getInstance(context).getWXSCOPE();
        req.state = ShareConfig.getInstance(context).getWXSTATE();
        api.sendReq(req);
    }
}
