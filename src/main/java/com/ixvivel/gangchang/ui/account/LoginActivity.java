/*
 * Signs a user in either with a phone number plus an SMS or voice code, or through QQ or WeChat
 * authorization, and then sets up the app session. Clicks arrive in doClickAction, which validates
 * input and the agreement checkbox and then calls one of the request builders. Each request
 * carries a request code, and handleJson, handleNetErr and handleResult400 act on that code. QQ
 * results return through onActivityResult and WeChat results through wechatAuthListener, and both
 * feed sendRequest4AuthLogin. Every successful path ends in onLoginSuccess, which stores the
 * profile, installs the uid and bearer token for later HTTP calls, opens MainActivity and
 * finishes.
 */
package com.ixvivel.gangchang.ui.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.ui.MainActivity;
import com.ixvivel.gangchang.view.countdown.CountDownTextView;
import com.ixvivel.libs.views.ClearEditText;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

import activityresult.ActivityResultHelper;
import net.ellazo.AvChatRequester;
import net.ellazo.NetworkUtils;
import app.share2.WxAuthCallback;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.helper.Analytics;
import app.helper.ErrorStyleHelper;
import app.helper.SpanHelper;
import okhttp3.Call;
import okhttp3.Response;
import app.model.UserProfile;
import app.model.WechatUser;
import app.navigation.Navigator;
import network.HttpManager;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import response.ResponseData;
import app.share.ShareLogin;
import app.util.CommonUtils;
import app.util.DeviceInfo;
import app.util.EmptyChecks;
import app.util.LogUtils;
import wechat.share.WeChatHelper;
import wechat.share.WeChatUserInfo;

/**
 * Phone/SMS login screen that also starts QQ and WeChat login. Call codes: 0 phone login, 1
 * third-party login, 2 SMS code, 3 voice code; 10 is the QQ activity-result code.
 */
public class LoginActivity extends BaseActivity {
    private ClearEditText phoneEditText;//手机号输入框
    private EditText smsCodeEditText;// 验证码输入框

    private CountDownTextView countDownTextView;//获取验证码按钮
    private TextView voiceCodeTextView;//获取语音验证码按钮
    private CheckBox protocolCheckBox;//用户协议和隐私政策的checkbox
    /**
     * Passed to ErrorStyleHelper.checkBgnotChanged together with the checkbox state on the phone,
     * QQ and WeChat login paths.
     */
    private LinearLayout protocolLayout;
    /**
     * Filled as a side effect of checkPhone, so it holds the trimmed number from the last check;
     * the code requests and login send it from here.
     */
    private String phone;
    /**
     * Filled by checkSmsCode with the trimmed code; only login sends it.
     */
    private String smsCode;
    /**
     * Receives the error style when the code field is empty, in place of smsCodeEditText.
     */
    private View phoneLayout;
    /**
     * Kept by sendRequest4AuthLogin so the bind-phone screen gets the same third-party identity if
     * the server reports no bound phone.
     */
    private WechatUser authLoginInfo;

    /**
     * Stored as login_type on success: 6 phone, 1 QQ, 4 WeChat, 2 sina; onCreate prefills the
     * saved phone only when the stored value is 6, which is also the default when nothing is
     * stored.
     */
    private int loginType = 6;

    /**
     * Optional link from the launching intent, opened in the app web view after MainActivity
     * starts.
     */
    private String loginSuccessLink;


    @SuppressLint("NonConstantResourceId")
    @Override
    public void doClickAction(int resId) {
        super.doClickAction(resId);
        // Drops rapid repeat taps before any request or toast.
        if (CommonUtils.isFastClick()) {
            return;
        }
        if (resId == R.id.title_tv_left) {
            finish();

        } else if (resId == R.id.act_login_tv_get_sms_code) {
            // checkPhone also copies the field into phone, which requestSmsCode sends; the
            // countdown starts before the request, and handleNetErr or handleResult400 stop it if
            // the request fails.
            if (checkPhone()) {
                countDownTextView.start();
                setSendCodeEnabled(false);
                requestSmsCode();
            }
        } else if (resId == R.id.act_login_tv_get_voice_code) {
            if (checkPhone()) {
                countDownTextView.start();
                setSendCodeEnabled(false);
                requestVoiceCode();
            }
        } else if (resId == R.id.act_login_tv_login) {
            // Flag 0 matches the login request code, so a second tap while login is in flight only
            // shows a toast.
            if (loadingFlags.get(0)) {
                showToast("正在登录，请稍候...");
                return;
            }
            // Short-circuit: when the phone is empty the code field is neither read nor checked.
            if (checkPhone() && checkSmsCode()) {
                if (ErrorStyleHelper.checkBgnotChanged(!protocolCheckBox.isChecked(), protocolLayout)) {
                    showToast("请确认已阅读服务协议");
                    return;
                }

                loginType = 6;
                // Saved before the request so onCreate can prefill the number on the next visit.
                requestHelper.setStringData("user_account_phone", phone);
                login();
            }
        } else if (resId == R.id.act_login_iv_qq) {
            // Used here only to check whether QQ is installed before starting its login.
            Tencent tencent = Tencent.createInstance(" ", LoginActivity.this);
            if (!tencent.isQQInstalled((LoginActivity.this))) {
                showToast("请先安装QQ");
            } else {
                if (ErrorStyleHelper.checkBgnotChanged(!protocolCheckBox.isChecked(), protocolLayout)) {
                    showToast("请确认已阅读服务协议");
                    return;
                }
                showLoading();
                // Request code 10 is what onActivityResult matches to read the QQ result.
                ShareLogin.QQLogin(this, 10);
            }
        } else if (resId == R.id.act_login_iv_wechat) {
            if (!new WeChatHelper(this).isInstall()) {
                showToast("请先安装微信");
            } else {
                if (ErrorStyleHelper.checkBgnotChanged(!protocolCheckBox.isChecked(), protocolLayout)) {
                    showToast("请确认已阅读服务协议");
                    return;
                }
                showLoading();
                // The outcome arrives in wechatAuthListener rather than in onActivityResult.
                ShareLogin.wxLogin(this, wechatAuthListener);
            }

        }
    }

    private void login() {
        // tryStartRequest with code 0 gates the send; when it returns false nothing is posted.
        if (!tryStartRequest(0, true, "正在登录...")) {
            return;
        }
        HttpParams params = new HttpParams();
        LogUtils.i("login userPhone = " + phone);
        params.put("phone", phone);
        params.put("code", smsCode);
        params.put("phone_code", "86");
        // The model field is "deviceinfo:" + system info + "...netinfo:" + network type,
        // URL-encoded as UTF-8; if building it throws, the login is still posted without model.
        try {
            String description = new DeviceInfo().getSystemInfo() + "...netinfo:" + NetworkUtils.getNetworkType(this);
            description = "deviceinfo:" + description;
            String encode = URLEncoder.encode(description, "utf-8");
            params.put("model", encode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Code 0 routes the reply through handleJson to onLoginSuccess.
        HttpManager.post("https://app-server.example/api/na/v1.0/account/login", params, 0, this);
    }

    private boolean checkPhone() {
        // The assignment inside the call updates phone even when the check fails; for example "
        // 123 " is stored as "123".
        boolean isEmpty = TextUtils.isEmpty(phone = phoneEditText.getText().toString().trim());
        if (ErrorStyleHelper.check(isEmpty, phoneEditText)) {
            showToast(phoneEditText.getHint().toString());
            return false;
        }
        return true;
    }

    private boolean checkSmsCode() {
        boolean isEmpty = TextUtils.isEmpty(smsCode = smsCodeEditText.getText().toString().trim());
        // Same pattern as checkPhone: smsCode is assigned before the empty check.
        if (ErrorStyleHelper.check(isEmpty, phoneLayout)) {
            showToast(smsCodeEditText.getHint().toString());
            return false;
        }
        return true;
    }

    private void onLoginSuccess(String json) {
        dismissLoading();

        CommonUtils.hideKeyBoard(this);
        //登录框架后获取模板信息
        app.userInfo = JSON.parseObject(json, UserProfile.class);
        AvChatRequester avChatRequester = new AvChatRequester(app, this);
        // uid and the bearer header go into HttpManager's shared params and headers before the
        // template request and the IM login are started.
        HttpManager.getInstance().getCommonParams().put("uid", app.userInfo.getUid());

        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.put("authorization", "bearer " + app.userInfo.getJson_token());

        HttpManager.getInstance().addCommonHeader(httpHeaders);

        MobclickAgent.onProfileSignIn(app.userInfo.getUid());
        avChatRequester.sendRequest4GetEvvitiaTemplate();
        // login_type and the raw profile JSON are persisted; login_type controls the phone prefill
        // in onCreate.
        requestHelper.setIntData("login_type", loginType);
        requestHelper.setStringData("userinfo", json);
        app.yunxinImLogin();

        // The local broadcast lets other screens in this process react to the new session.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("action_login_success"));

        // The launching intent is reused with only its target changed, so its extras, including
        // loginSuccessLink, go on to MainActivity.
        Intent intent = getIntent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        if (EmptyChecks.noEmpty(loginSuccessLink)) {
            Navigator.toAppWeb(this, loginSuccessLink, "");
        }
        // a login gate (Navigator.toLogin with a callback) resumes on OK
        setResult(RESULT_OK);
        finish();
    }

    private void requestSmsCode() {
        // Code 2 ties the reply to the "sent" toast in handleJson and to the countdown stop on
        // failure.
        if (!tryStartRequest(2, false, null)) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put("phone", phone);
        params.put("type", "fast");
        params.put("codetype", "text");
        params.put("phone_code", "86");
        HttpManager.get("https://app-server.example/api/na/v1.0/account/vcode", params, 2, this);
    }

    private void requestVoiceCode() {
        // Same request as requestSmsCode except codetype voice and request code 3.
        if (!tryStartRequest(3, false, null)) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put("phone", phone);
        params.put("type", "fast");
        params.put("codetype", "voice");
        params.put("phone_code", "86");
        HttpManager.get("https://app-server.example/api/na/v1.0/account/vcode", params, 3, this);
    }


    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        // Dispatches on the code given when the request was sent: 0 phone login, 1 third-party
        // login, 2 and 3 code requests.
        if (requestType == 0) {
            onLoginSuccess(json);
        } else if (requestType == 1) {
            if (TextUtils.isEmpty(json)) {//绑定手机
                showToast("该账号没有绑定手机，请绑定手机后使用");
                // An empty body means the third-party account has no bound phone; the stored
                // authLoginInfo goes to BindPhoneActivity, whose OK result supplies the profile
                // JSON under the extra "json".
                Intent intent = new Intent(this, BindPhoneActivity.class);
                intent.putExtra("AuthLoginInfo", authLoginInfo);
                ActivityResultHelper.with(this).startForResult(intent, new ActivityResultHelper.ResultCallback() {
                    @Override
                    public void onResultOK(int requestCode, Intent data) {
                        String data1 = data.getStringExtra("json");
                        onLoginSuccess(data1);
                    }

                    // Cancelling the bind leaves the user on this screen with no session.
                    @Override
                    public void onResultCancel(int requestCode) {

                    }
                });
            } else {
                onLoginSuccess(json);
            }
        } else if (requestType == 2) {
            showToast("验证码已发送");
        } else if (requestType == 3) {
            showToast("请注意接听语音验证码");
        }
    }

    @Override
    public void handleNetErr(Call request, Response response, Exception e, int requestCode) {
        super.handleNetErr(request, response, e, requestCode);

        // Only the code requests stop the countdown, so the user can ask for a code again at once;
        // login failures leave it as it is.
        if (requestCode == 2 || requestCode == 3) {
            countDownTextView.stop();
        }
        NetworkUtils.getIpAddress(this);
        NetworkUtils.getNetWorkIp();

    }

    @Override
    public void handleResult400(String msg, int requestCode) {
        super.handleResult400(msg, requestCode);
        // The same countdown reset applies to server 400 replies for the code requests.
        if (requestCode == 2 || requestCode == 3) {
            countDownTextView.stop();
        }
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        phoneEditText = (ClearEditText) find(R.id.act_login_et_phone);
        smsCodeEditText = (EditText) find(R.id.act_login_et_sms_code);
        phoneLayout = find(R.id.act_login_layout_phone);
        countDownTextView = (CountDownTextView) find(R.id.act_login_tv_get_sms_code);
        voiceCodeTextView = (TextView) find(R.id.act_login_tv_get_voice_code);
        //登录按钮
        click(R.id.act_login_tv_login);
        //获取验证码
        click(countDownTextView);
        //获取语音验证码
        click(voiceCodeTextView);

        click(R.id.act_login_iv_qq);
        click(R.id.act_login_iv_wechat);

        protocolCheckBox = (CheckBox) find(R.id.act_login_checkbox_protocol);
        protocolLayout = (LinearLayout) find(R.id.act_login_layout_protocol);
        TextView protocolTextView = (TextView) find(R.id.act_login_tv_protocol);
        // Html.fromHtml(String, int) exists only from API 24 (N); older devices use the
        // one-argument form, and both render the two links joined by 和.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            protocolTextView.setText(Html.fromHtml("<html><a href=\"https://app-server.example/h5/company/#/pages/company/privacy\">《用户隐私政策》</a></html>和<html><a href=\"https://app-server.example/h5/company/#/pages/company/agreement\">《用户服务协议》</a></html>", 0));
        } else {
            protocolTextView.setText(Html.fromHtml("<html><a href=\"https://app-server.example/h5/company/#/pages/company/privacy\">《用户隐私政策》</a></html>和<html><a href=\"https://app-server.example/h5/company/#/pages/company/agreement\">《用户服务协议》</a></html>"));
        }
        // LinkMovementMethod makes the anchors in the text tappable.
        protocolTextView.setMovementMethod(LinkMovementMethod.getInstance());
        SpanHelper.getInstance().setSpan(this, protocolTextView, R.color.color_gray_848e9d);

        phoneEditText.setClearOtherEditText(true, smsCodeEditText);

        countDownTextView.setTimeKey("login_count_down");
        // When the countdown ends, the send buttons are re-enabled through setSendCodeEnabled.
        countDownTextView.setCallBack(() -> onCountDownFinish());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data are handled, and of those only QQ's code 10.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case 10: {

                        // The WechatUser type is used for QQ as well; third_name "qq" selects the
                        // QQ branch and loginType 1 in sendRequest4AuthLogin.
                        WechatUser authLoginInfo = new WechatUser();
                        authLoginInfo.setThird_name("qq");
                        authLoginInfo.setOpenid(data.getStringExtra("openid"));
                        authLoginInfo.setNickname(data.getStringExtra("nickname"));
                        authLoginInfo.setHeadimgurl(data.getStringExtra("face"));
                        authLoginInfo.setGender(data.getStringExtra("gender"));
                        String unionid = data.getStringExtra("unionid");
                        // user_info is JSON text built by concatenating the same extras, with face
                        // holding the avatar URL that is also stored as headimgurl.
                        String userInfo = "{" +
                                "\"unionid\":\"" + unionid + "\"," +
                                "\"openid\":\"" + authLoginInfo.getOpenid() + "\"," +
                                "\"nickname\":\"" + authLoginInfo.getNickname() + "\"," +
                                "\"face\":\"" + authLoginInfo.getHeadimgurl() + "\"," +
                                "\"gender\":\"" + data.getStringExtra("gender") + "\"" +
                                "}";
                        LogUtils.d(userInfo);
                        authLoginInfo.setUser_info(userInfo);
                        authLoginInfo.setUnionid(unionid);
                        sendRequest4AuthLogin(authLoginInfo);
                        Analytics.INSTANCE.event("QQ-login");
                    }
                    break;

                }
            }
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.act_login_layout;
    }

    @Override
    protected void initData() {
        // Read when the screen is set up so that onLoginSuccess can open it later.
        loginSuccessLink = getIntent().getStringExtra("loginSuccessLink");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which must already have bound phoneEditText; the default of 6
        // means a first launch also prefills if a phone was saved.
        if (requestHelper.getIntData("login_type", 6) == 6) {
            String acc = requestHelper.getStringData("user_account_phone", null);
            if (!TextUtils.isEmpty(acc)) {
                phoneEditText.setText(acc);
                phoneEditText.setSelection(acc.length());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the loading UI, stops the countdown and resets the error styles that the checks
        // may have applied.
        dismissLoading();
        countDownTextView.destory();
        ErrorStyleHelper.reset(phoneEditText);
        ErrorStyleHelper.reset(phoneLayout);
    }

    /**
     * 登录
     */
    public void sendRequest4AuthLogin(WechatUser authLoginInfo) {

        // Code 1 routes the reply to the bind-phone branch of handleJson.
        if (!tryStartRequest(1, false, "正在登录...")) {
            return;
        }
        // Stored before sending so the bind-phone path can reuse it when the reply arrives.
        LoginActivity.this.authLoginInfo = authLoginInfo;
        HttpParams params = new HttpParams();
        params.put("openid", authLoginInfo.getOpenid());
        params.put("type", authLoginInfo.getThird_name());
        // unionid is sent only for qq and wechat; any other type sends only openid and type.
        if ("qq".equals(authLoginInfo.getThird_name()) || "wechat".equals(authLoginInfo.getThird_name())) {
            params.put("unionid", authLoginInfo.getUnionid());

        }
        try {
            String description = new DeviceInfo().getSystemInfo() + "...netinfo:" + NetworkUtils.getNetworkType(this);
            description = "deviceinfo:" + description;
            String encode = URLEncoder.encode(description, "utf-8");
            params.put("model", encode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpManager.get("https://app-server.example/api/na/v1.0/account/login_other", params, 1, this);
        // loginType is set after the request is issued and is read only in onLoginSuccess; an
        // unrecognized type keeps its previous value.
        if ("qq".equals(authLoginInfo.getThird_name())) {
            loginType = 1;
        } else if ("wechat".equals(authLoginInfo.getThird_name())) {
            loginType = 4;
        } else if ("sina".equals(authLoginInfo.getThird_name())) {
            loginType = 2;
        }
    }

    private void setSendCodeEnabled(boolean enabled) {
    }

    private void onCountDownFinish() {
        setSendCodeEnabled(true);
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftText("取消")
                .setTitle("登录");

    }

    private final WxAuthCallback wechatAuthListener = new WxAuthCallback() {
        @Override
        public void WxAuthSucceed(WeChatUserInfo wx_user) {

            WechatUser authLoginInfo = new WechatUser();
            authLoginInfo.setThird_name("wechat");
            authLoginInfo.setOpenid(wx_user.getOpenid());
            authLoginInfo.setNickname(wx_user.getNickName());
            authLoginInfo.setHeadimgurl(wx_user.getHeadImgUrl());
            authLoginInfo.setUser_info(wx_user.getJson());
            authLoginInfo.setUnionid(wx_user.getUnionid());
            // "男" maps to "1"; any other value, including null, maps to "2".
            authLoginInfo.setGender("男".equals(wx_user.getSex()) ? "1" : "2");
            sendRequest4AuthLogin(authLoginInfo);
        }

        @Override
        public void WxAuthCancel() {

        }

        @Override
        public void WxAuthErr() {
            // An error clears the loading that doClickAction showed before starting WeChat login.
            dismissLoading();
        }
    };
}
