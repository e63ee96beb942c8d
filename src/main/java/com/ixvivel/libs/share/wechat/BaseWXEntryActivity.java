/*
 * Handles the results that the WeChat SDK sends back to the app, which end either a share or a
 * login. onCreate and onNewIntent hand the intent to wxApi, which calls onResp. Share results and
 * failures are reported to ShareManager or WxAuthManager, and then the activity finishes. A
 * successful login starts a two-step chain instead: a worker thread trades the code for tokens,
 * handler passes the reply to parserJson, and parserJson stores the tokens and starts a second
 * thread for the user profile, whose reply comes back through handler again. The profile step
 * reads back the openid and unionid that the token step wrote to dataStore.
 */
package com.ixvivel.libs.share.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.share.ShareConfig;
import wechat.share.WeChatUserInfo;
import app.share2.ShareManager;
import app.share2.WxAuthManager;
import app.net.HttpUtil;
import app.util.LogUtils;
import app.util.KeyValueStore;
import app.net.ToastUtil;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply getWeChatInfo, which runs when a login finishes while no auth listener is
 * registered.
 */
public abstract class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Set in onCreate and reused by onNewIntent for later intents.
     */
    public IWXAPI wxApi;
    /**
     * These are compile-time constants, so handler and parserJson can use them as switch case
     * labels; they are also the what codes of the handler's messages.
     */
    public final int accessTokenStep = 0;
    public final int userInfoStep = 1;
    /**
     * Filled in onCreate and shared by both steps of the login chain.
     */
    public KeyValueStore dataStore = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataStore = KeyValueStore.make();
		// Registration uses the same app id as the API object; handleIntent then parses the
		// launching intent and calls back onReq or onResp on this activity.
		wxApi = WXAPIFactory.createWXAPI(this, ShareConfig.getInstance(getApplication()).getWXAppid(), false);
    	wxApi.registerApp(ShareConfig.getInstance(getApplication()).getWXAppid());
    	wxApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest response when the activity is reused
		// rather than recreated.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		req.getType();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Every path falls through to finish below except two: the login success path and a
		// success of unknown type.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
                switch(resp.getType()) {
                    // On login success the code in the response is traded for tokens off the main
                    // thread, and the method returns early so the activity stays open until
                    // parserJson ends the chain.
                    case ConstantsAPI.COMMAND_SENDAUTH:
                        showToast("正在授权登录，请稍候");
                        String code = ((SendAuth.Resp) resp).code;//即为所需的code
                        final Map<String, Object> params = new HashMap<>();
                        params.put("appid", ShareConfig.getInstance(getApplication()).getWXAppid());
                        params.put("secret", ShareConfig.getInstance(getApplication()).getWXAppsecret());
                        params.put("code", code);
                        params.put("grant_type", "authorization_code");
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The network call runs on this worker thread, and the reply
                                // string is posted to handler. The what code 0 equals
                                // accessTokenStep, and handler screens out a null or empty reply.
                                String result = HttpUtil.get("https://api.weixin.qq.com/sns/oauth2/access_token", params);
                                Message m = new Message();
                                m.obj = result;
                                m.what = 0;
                                handler.sendMessage(m);
                            }
                        });
                        t.start();

                        return;

                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        ShareManager.getInstance().CallBackSucceed();
                        break;

                    default:
                        return;
                }

				break;
			// A cancel notifies only the manager that matches the request type; other types just
			// finish.
			case BaseResp.ErrCode.ERR_USER_CANCEL:
                if(resp.getType()==ConstantsAPI.COMMAND_SENDAUTH){
                    ToastUtil.showToastShort(getApplicationContext(), "授权已取消");
                    WxAuthManager.getInstance().CallBackCancel();
                }else if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
                    ToastUtil.showToastShort(getApplicationContext(), "分享已取消");
                    ShareManager.getInstance().CallBackCancel();

                }


                break;
			// Denial and the other error codes show a toast, report an error to the matching
			// manager and finish; the default case also logs the raw code.
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ToastUtil.showToastShort(getApplicationContext(), "认证失败");
                if(resp.getType()==ConstantsAPI.COMMAND_SENDAUTH){
                    WxAuthManager.getInstance().CallBackErr();
                }else if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
                    ShareManager.getInstance().CallBackErr();
                }
				break;
			default:
                ToastUtil.showToastShort(getApplicationContext(), "授权失败");
                if(resp.getType()==ConstantsAPI.COMMAND_SENDAUTH){
                    WxAuthManager.getInstance().CallBackErr();
                }else if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
                    ShareManager.getInstance().CallBackErr();
                }
                LogUtils.e(new StringBuilder("微信分享授权失败:").append(resp.errCode).toString());
				break;
		}
		finish();
	}
	
	public void showToast(String message){
		ToastUtil.showToastShort(getApplicationContext(), message);
	}
	
	/**
	 * The Handler gets no Looper argument and is built while the activity is constructed, so it
	 * binds to the main thread's looper; the replies from both worker threads are handled there.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A null or empty reply ends the flow with a network toast and finish, and calls no
			// manager callback.
			if (msg.obj == null || msg.obj.equals("")) {
			    showToast("加载失败，请检查网络");
	            finish();
	            return;
	        }
			int step;
			switch (msg.what) {
            case accessTokenStep:
                step = accessTokenStep;
                break;
            case userInfoStep:
                step = userInfoStep;
                break;
                
            // Any other what code is ignored.
            default:
                return;
			}
            parserJson((String) msg.obj, step);
		}
		
	};
    public abstract void getWeChatInfo();

    /**
     * Runs on the main thread from handler; step says which reply json holds.
     */
    public void parserJson(String json, int step) {
        switch (step) {
            case accessTokenStep: {

                // If the reply carries an access_token, the five token fields are stored and the
                // profile is fetched. If access_token is empty or missing, whatever the errcode,
                // or if the json cannot be parsed, a failure toast is shown, an error goes to
                // WxAuthManager and the activity finishes.
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String accessToken = jsonObject.optString("access_token");
                    if (!TextUtils.isEmpty(accessToken)) {
                        String refreshToken = jsonObject.optString("refresh_token");
                        String openId = jsonObject.optString("openid");
                        String unionid = jsonObject.optString("unionid");
                        int expiresIn = jsonObject.optInt("expires_in");
                        dataStore.setStringData("wxOpenid", openId);
                        dataStore.setStringData("wxUnionid", unionid);
                        dataStore.setStringData("access_token", accessToken);
                        dataStore.setIntData("expires_in",expiresIn);
                        dataStore.setStringData("refresh_token", refreshToken);
                        // The profile request needs only the openid and access token just
                        // received.
                        final Map<String, Object> params = new HashMap<>();
                        params.put("openid", openId);
                        params.put("access_token", accessToken);
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String result = HttpUtil.get("https://api.weixin.qq.com/sns/userinfo", params);
                                Message m = new Message();
                                m.obj = result;
                                m.what = userInfoStep;
                                handler.sendMessage(m);
                            }
                        });
                        t.start();
                    }else{
                        if(jsonObject.optInt("errcode")>0){
                            ToastUtil.showToastLong(getApplicationContext(), "授权失败，请重新授权");
                            WxAuthManager.getInstance().CallBackErr();

                            finish();
                        }else{
                            ToastUtil.showToastLong(getApplicationContext(), "授权失败，请重新授权");
                            WxAuthManager.getInstance().CallBackErr();
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    ToastUtil.showToastLong(getApplicationContext(), "授权失败，请重新授权");
                    WxAuthManager.getInstance().CallBackErr();

                    finish();
                }
                break;
            }
            case userInfoStep: {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A non-zero errcode is thrown so it takes the same error path as bad JSON in
                    // the catch below.
                    if (jsonObject.optInt("errcode") != 0) {
                        throw new JSONException("errcode " + jsonObject.optInt("errcode"));
                    }
                    String nickName = jsonObject.optString("nickname");
                    int sex = jsonObject.optInt("sex");
                    String headUrl = jsonObject.optString("headimgurl");
                    String province = jsonObject.optString("province");
                    String city = jsonObject.optString("city");
                    String country = jsonObject.optString("country");
                    // A head image URL ending in "0" has that character swapped for "132": for
                    // example, ".../abc/0" becomes ".../abc/132". Other URLs, and an empty one,
                    // are stored as they are.
                    if (!TextUtils.isEmpty(headUrl)) {
                        if (headUrl.endsWith("0")) {
                            headUrl = headUrl.substring(0, headUrl.length() - 1);
                            headUrl = headUrl + "132";
                        }
                    }
                    dataStore.setStringData("wxHeadImg",headUrl);
                    dataStore.setStringData("wxNickName", nickName);
                    dataStore.setIntData("wxSex", sex);
                    dataStore.setStringData("wxUserProvince", province);
                    dataStore.setStringData("wxUserCity", city);
                    dataStore.setStringData("wxCountry", country);
                    // With a listener, the profile is delivered and the activity finishes; without
                    // one, getWeChatInfo takes over and the activity is not finished here.
                    if(WxAuthManager.getInstance().getAuthCallBackListener()!=null){
                        WeChatUserInfo userInfo = new WeChatUserInfo();
                        // openid and unionid are read back from dataStore, where the token step
                        // wrote them, with an empty default.
                        userInfo.setOpenid(dataStore.getStringData("wxOpenid",""));
                        userInfo.setHeadImgUrl(headUrl);
                        userInfo.setNickName(nickName);
                        userInfo.setUnionid(dataStore.getStringData("wxUnionid",""));
                        // A sex of 1 or 2 maps to the male or female label; any other value,
                        // including a missing field read as 0, maps to the unknown label.
                        userInfo.setSex(sex==1?"男":(sex==2?"女":"未知"));
                        userInfo.setJson(json);
                        WxAuthManager.getInstance().CallBackSucceed(userInfo);
                        finish();
                    }else{
                        getWeChatInfo();

                    }

                } catch (Exception e) {
                    LogUtils.e( "获取微信用户信息失败");
                    WxAuthManager.getInstance().CallBackErr();

                    finish();
                }
                break;
            }

        }
    }
}
