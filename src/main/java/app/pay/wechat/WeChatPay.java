/*
 * Wraps the WeChat open SDK for in-app payment. One shared instance registers the app id held in
 * DictConstants.space, and pay turns a server-supplied JSON order into a PayReq and sends it to
 * the installed WeChat client. getInstance must be called first, because the constructor and the
 * toasts read the static context it stores.
 */
package app.pay.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import dict.DictConstants;

import app.util.ToastUtils;

import org.json.JSONObject;

public class WeChatPay {
    private static WeChatPay instance;
    /**
     * Replaced on every getInstance call, but wxApi is built only once, with whatever context was
     * passed first.
     */
    private static Context context;

    private IWXAPI wxApi;

    private WeChatPay() {
        // Reads the static context, which getInstance assigns just before constructing.
        wxApi = WXAPIFactory.createWXAPI(context, DictConstants.space);
        wxApi.registerApp(DictConstants.space);
    }

    public static WeChatPay getInstance(Context context) {
        WeChatPay.context = context;
        if (instance == null) {
            instance = new WeChatPay();
        }
        return instance;
    }

    /**
     * Appends the current time in milliseconds to the tag, so tag "pay" at millis 1000 gives
     * "pay1000".
     */
    public String buildTransaction(String tag) {
        if (tag == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return tag + System.currentTimeMillis();
        }
    }

    /**
     * Returns true once the request has been handed to the SDK, not when payment completes; false
     * if WeChat is missing or the JSON cannot be parsed.
     */
    public boolean pay(String json) {
        if (!isInstall()) {
            ToastUtils.showToastShort(context, "您还未安装微信客户端");
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            PayReq request = new PayReq();
            // The chained assignment also overwrites the shared DictConstants.space with the
            // order's appid.
            request.appId = DictConstants.space = jsonObject.optString("appid");
            // optString yields an empty string for absent keys, so missing fields do not throw.
            request.partnerId = jsonObject.optString("partnerid");
            request.prepayId = jsonObject.optString("prepayid");
            request.packageValue = jsonObject.optString("package");
            request.nonceStr = jsonObject.optString("noncestr");
            request.timeStamp = jsonObject.optString("timestamp");
            request.sign = jsonObject.optString("sign");

            wxApi.sendReq(request);
        } catch (Exception e) {
            ToastUtils.showToastShort(context, "支付信息异常，请重试或联系客服");
            return false;
        }
        return true;
    }

    public boolean isInstall() {
        return wxApi.isWXAppInstalled();
    }

    public void startWeixin() {
        wxApi.openWXApp();
    }
}
