/*
 * Runs QQ login in an activity with no title bar and returns the user's profile as the activity
 * result. onCreate starts login; the SDK delivers the outcome through onActivityResult to
 * LoginListener, whose onComplete stores the token and starts a background request for the union
 * id. The handler takes that reply on the main thread, parses it and calls fetchUserInfo, which
 * puts face, nickname, gender, openid and unionid in the result Intent with RESULT_OK. Cancel,
 * error, a missing QQ app or an empty reply each finish the activity without setting that result.
 */
package com.ixvivel.libs.share.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import app.net.HttpUtil;
import app.util.LogUtils;
import app.net.ToastUtil;
import app.share.ShareConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class QQAuthActivity extends Activity {
    public static final String TAG = null;
    public final int emptyCode = 0;
    public LoginListener loginListener;
    public Tencent tencent;
    public long startTime;
    public String openId;
    public final String meUrl = "https://graph.qq.com/oauth2.0/me";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This forwarding is how the login result reaches loginListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        startTime = System.currentTimeMillis();
        // 初始化
        if (tencent == null) {
            // Created once per activity with the app id from ShareConfig and a file-provider
            // authority built from the package name.
            tencent = Tencent.createInstance(ShareConfig.getInstance(getApplication()).getTencentAppId(), getApplicationContext(), getPackageName() + ".fileprovider");
            Tencent.setIsPermissionGranted(true);
        }
        // 是否有安装手机QQ
        if (!tencent.isQQInstalled(this)) {
            ToastUtil.showToastLong(this, "您还未安装QQ客户端，无法开启QQ");
            finish();
            return;
        }
        loginListener = new LoginListener();
        // qq授权登录
        tencent.login(this, ShareConfig.getInstance(getApplication()).getTencentSCOPE(), loginListener);
    }

    /**
     * 回调接口，登陆授权
     */
    public class LoginListener implements IUiListener {

        @Override
        public void onCancel() {
            ToastUtil.showToastLong(getApplicationContext(), "已取消授权登录");
            finish();
        }

        @Override
        public void onComplete(Object response) {
            JSONObject json = (JSONObject) response;
            try {
                // getString throws for a missing key, so an absent openid, token or expiry lands
                // in the catch below and closes the activity.
                openId = json.getString("openid");
                String accessToken = json.getString("access_token");
                String expires = json.getString("expires_in");
                // Only when the token, its expiry and the openid are all non-empty is the token
                // stored and the union id request started.
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                    tencent.setAccessToken(accessToken, expires);
                    tencent.setOpenId(openId);
                    final Map<String, Object> params = new HashMap<>();
                    params.put("access_token", accessToken);
                    params.put("unionid", "1");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The network call runs off the main thread; its reply, null or not,
                            // is posted to handler so the UI work happens on the handler's thread.
                            String resp = HttpUtil.get(meUrl, params);
                            Message m = new Message();
                            m.obj = resp;
                            m.what = 0;
                            handler.sendMessage(m);
                        }
                    }).start();
                }
            } catch (JSONException e) {
                ToastUtil.showToastLong(QQAuthActivity.this, "登录失败，请重试");
                e.printStackTrace();
                finish();
            }
        }

        @Override
        public void onError(UiError e) {
            ToastUtil.showToastShort(getApplicationContext(), e.errorMessage);
            finish();
        }

        @Override
        public void onWarning(int i) {
        }
    }

    public void showToast(String txt) {
        ToastUtil.showToastShort(getApplicationContext(), txt);
    }

    public String unionId;
    /**
     * Created when the activity is constructed, so it is bound to the main thread's looper.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.obj == null || msg.obj.equals("")) {
                showToast("加载失败，请检查网络");
                finish();
            } else if (msg.what == 0) {
                String str = (String) msg.obj;
                try {
                    // Keeps the text from the first "{" through the last "}", dropping any
                    // wrapper, e.g. x({"a":1}); gives {"a":1}; a reply with no braces throws and
                    // is caught below.
                    String ret = str.substring(str.indexOf("{"), (str.lastIndexOf("}") + 1));
                    LogUtils.d(ret);
                    JSONObject json = new JSONObject(ret);
                    json.optString("client_id");
                    json.optString("openid");
                    unionId = json.optString("unionid");
                } catch (JSONException | StringIndexOutOfBoundsException e) {
                    LogUtils.d("获取QQunionid失败");
                    e.printStackTrace();
                }
                // Runs even when parsing failed, in which case unionId keeps its earlier value,
                // null unless a previous reply set it.
                fetchUserInfo();
            }
        }
    };

    /**
     * 获取用户信息
     */
    private void fetchUserInfo() {
        // The token already holds the access token and openid set in onComplete, which UserInfo
        // uses for its request.
        QQToken qqToken = tencent.getQQToken();
        UserInfo info = new UserInfo(getApplicationContext(), qqToken);
        info.getUserInfo(new IUiListener() {

            @Override
            public void onError(UiError e) {
                ToastUtil.showToastLong(getApplicationContext(), "获取用户信息出错，登录失败，请稍后重试");
                finish();
            }

            @Override
            public void onComplete(Object json) {
                try {
                    JSONObject info = new JSONObject(json.toString());
                    LogUtils.d(TAG, "QQ详细信息:" + json.toString());

                    String face = info.optString("figureurl_qq_2");// 头像
                    String nickName = info.optString("nickname");// 昵称
                    String gender = info.optString("gender");// 性别
                    String openId = qqToken.getOpenId();// QQ互联用户唯一身份标识
                    String genderId = "2";
                    // Only the literal 男 maps to "1"; any other gender value, including an empty
                    // one, maps to "2".
                    if ("男".equals(gender)) {
                        genderId = "1";
                    }
                    Intent intent = new Intent();
                    intent.putExtra("face", face);
                    intent.putExtra("nickname", nickName);
                    intent.putExtra("gender", genderId);
                    intent.putExtra("openid", openId);
                    intent.putExtra("unionid", unionId);
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    finish();
                }
            }

            @Override
            public void onCancel() {
                LogUtils.d(TAG, "取消获取QQ用户信息");
                finish();
            }

            @Override
            public void onWarning(int warning) {

            }
        });
    }
}
