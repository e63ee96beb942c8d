// Stand-in for the WeChat app on this device (the served OpenSDK hands its requests to this screen of WeChat's): a
// sign-in request signs in a WeChat account made on this device and answers with a code that names it; a message to
// share is sent (to a chat, scene 0, or to Moments) and kept in the list of sent messages; a payment request is answered
// as cancelled (nothing is paid here).
package com.tencent.mm.plugin.base.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.robolectric.util.ReflectionHelpers;

public class WXEntryActivity extends Activity {
    private static final String WECHAT = "com.tencent.mm";
    /** The messages shared through this WeChat since it was installed, oldest first. */
    public static final List<SendMessageToWX.Req> sent = new ArrayList<>();

    /**
     * Puts the WeChat package on the device, so that the OpenSDK finds a client to hand requests to, signed as the
     * OpenSDK checks (the signature it expects, read from it).
     */
    public static void install(Context context) {
        PackageInfo info = new PackageInfo();
        info.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                ReflectionHelpers.loadClass(WXEntryActivity.class.getClassLoader(), "com.tencent.mm.opensdk.openapi.WXApiImplComm"),
                "WX_APP_SIGNATURE"))};
        info.packageName = WECHAT;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = WECHAT;
        info.applicationInfo.metaData = new Bundle(); // WeChat names the screen taking payments: this one
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WXEntryActivity.class.getName());
        shadowOf(context.getPackageManager()).installPackage(info);
        sent.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle request = getIntent().getExtras();
        String caller = request.getString("_mmessage_appPackage");
        if (request.getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Req auth = new SendAuth.Req(request);
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = 0;
            resp.state = auth.state;
            resp.transaction = auth.transaction;
            // the open platform's stand-in reads the account from the code
            resp.code = openId() + "." + UUID.randomUUID().toString().replace("-", "");
            reply(caller, ".wxapi.WXEntryActivity", resp);
        } else if (request.getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            SendMessageToWX.Req share = new SendMessageToWX.Req(request);
            sent.add(share);
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = 0;
            resp.transaction = share.transaction;
            reply(caller, ".wxapi.WXEntryActivity", resp);
        } else if (request.getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayReq pay = new PayReq();
            pay.fromBundle(request);
            PayResp resp = new PayResp();
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            resp.prepayId = pay.prepayId;
            resp.extData = pay.extData;
            resp.transaction = pay.transaction;
            reply(caller, ".wxapi.WXPayEntryActivity", resp);
        }
        finish();
    }

    /** This device's WeChat account: made on first use, kept after. */
    private String openId() {
        SharedPreferences prefs = getSharedPreferences("wechat_standin", MODE_PRIVATE);
        String openId = prefs.getString("openid", null);
        if (openId == null) {
            openId = "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 27);
            prefs.edit().putString("openid", openId).apply();
        }
        return openId;
    }

    /** Starts the caller's screen of this name (wxapi.WXEntryActivity, or WXPayEntryActivity) with the answer, as WeChat does. */
    private void reply(String caller, String screen, BaseResp resp) {
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = caller;
        args.targetClassName = caller + screen;
        answer.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        args.bundle = answer;
        args.content = "weixin://sendresp";
        MMessageActV2.send(new ContextWrapper(this) {
            @Override
            public String getPackageName() {
                return WECHAT;
            }
        }, args);
    }
}
