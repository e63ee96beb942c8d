/*
 * Binds a phone number to a third-party (WeChat or QQ) login identity. The identity arrives as a
 * serialized WechatUser in the launching intent under "AuthLoginInfo", and initViews uses its
 * third_name to pick the heading text, name and logo. Tapping either code button checks the phone,
 * starts the countdown and sends a text or voice code request. The login tap checks the phone, the
 * code and the protocol checkbox before posting the bind request. handleJson branches on the
 * request number (2 text code, 3 voice code, 0 bind), and a bind response hands the raw JSON back
 * to the caller with RESULT_OK.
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

import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.view.countdown.CountDownTextView;
import com.ixvivel.jkyimage.JImageView;
import com.ixvivel.libs.views.ClearEditText;

import app.helper.ErrorStyleHelper;
import app.helper.SpanHelper;

import app.util.CommonUtils;

import app.model.WechatUser;

import network.HttpManager;

import response.ResponseData;

import com.lzy.okgo.model.HttpParams;

public class BindPhoneActivity extends BaseActivity {
    /**
     * The countdown view calls this once its timer ends, so the code buttons that were disabled
     * when a code was requested become usable again.
     */
    private void onCountDownFinish() {
        setCodeButtonEnabled(true);
    }

    private ClearEditText phoneEditText;
    private EditText smsCodeEditText;

    private View phoneLayout;

    private CountDownTextView smsCodeButton;
    private TextView voiceCodeButton;
    private CheckBox protocolCheckBox;
    private LinearLayout protocolLayout;

    private void setCodeButtonEnabled(boolean enabled) {
    }

    /**
     * Read from the intent in initData; initViews and bindThirdAccount both dereference it, so it
     * has to be set before either of them runs.
     */
    private WechatUser thirdLoginInfo;
    /**
     * Trimmed values stored by checkPhone and checkSmsCode; the request methods read these fields
     * rather than the edit texts, so a check must run before each request.
     */
    private String phone, smsCode;

    @Override
    protected int getLayoutId() {
        return R.layout.act_account_authorization_layout;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftText("取消")
                .setTitle("授权登录");
    }

    @Override
    protected void initViews() {
        TextView act_authorization_tv_top = find(R.id.act_authorization_tv_top);
        JImageView act_authorization_iv_avatar = find(R.id.act_authorization_iv_avatar);
        TextView act_authorization_tv_name = find(R.id.act_authorization_tv_name);

        phoneEditText = find(R.id.act_login_et_phone);
        smsCodeEditText = find(R.id.act_login_et_sms_code);
        phoneLayout = find(R.id.act_login_layout_phone);
        smsCodeButton = find(R.id.act_login_tv_get_sms_code);
        voiceCodeButton = find(R.id.act_login_tv_get_voice_code);
        click(R.id.act_login_tv_login);
        click(smsCodeButton);
        click(voiceCodeButton);

        protocolCheckBox = find(R.id.act_login_checkbox_protocol);
        TextView protocolTextView = find(R.id.act_login_tv_protocol);
        protocolLayout = find(R.id.act_login_layout_protocol);
        // The two-argument fromHtml with FROM_HTML_MODE_LEGACY exists only from API 24 (N); older
        // versions get the same markup through the deprecated one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            protocolTextView.setText(Html.fromHtml("<html><a href=\"https://service.example/h5/company/#/pages/company/privacy\">《用户隐私政策》</a></html>和"
                    + "<html><a href=\"https://service.example/h5/company/#/pages/company/agreement\">《用户服务协议》</a></html>", Html.FROM_HTML_MODE_LEGACY));
        } else {
            protocolTextView.setText(Html.fromHtml("<html><a href=\"https://service.example/h5/company/#/pages/company/privacy\">《用户隐私政策》</a></html>和"
                    + "<html><a href=\"https://service.example/h5/company/#/pages/company/agreement\">《用户服务协议》</a></html>"));
        }
        // Without LinkMovementMethod the anchors are drawn as links, but tapping them does
        // nothing.
        protocolTextView.setMovementMethod(LinkMovementMethod.getInstance());
        SpanHelper.getInstance().setSpan(this, protocolTextView, R.color.color_gray_848e9d);

        // Only "wechat" and "qq" change the header; any other third_name leaves the layout's
        // default text and image in place.
        if ("wechat".equals(thirdLoginInfo.getThird_name())) {
            act_authorization_tv_top.setText("您已经授权示例应用获取您微信的用户信息");
            act_authorization_tv_name.setText("微信");
            act_authorization_iv_avatar.displayRes(R.drawable.ic_logo_wechat);
        } else if ("qq".equals(thirdLoginInfo.getThird_name())) {
            act_authorization_tv_top.setText("您已经授权示例应用获取您QQ的用户信息");
            act_authorization_tv_name.setText("QQ");
            act_authorization_iv_avatar.displayRes(R.drawable.ic_logo_qq);
        }

        phoneEditText.setClearOtherEditText(true, smsCodeEditText);

        smsCodeButton.setTimeKey("bind_count_down");
        smsCodeButton.setCallBack(() -> onCountDownFinish());
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void doClickAction(int resId) {
        // The base class handles the click first. The fast-click guard then drops rapid repeat
        // taps for every button here, the cancel button included.
        super.doClickAction(resId);
        if (CommonUtils.isFastClick()) {
            return;
        }
        switch (resId) {
            case R.id.title_tv_left:
                finish();
                break;
            case R.id.act_login_tv_get_sms_code:
                if (checkPhone()) {
                    // Both code buttons start the same smsCodeButton countdown, so asking for a
                    // voice code also blocks text-code requests until the timer ends, and the
                    // other way round.
                    smsCodeButton.start();
                    setCodeButtonEnabled(false);
                    requestSmsCode();
                }
                break;
            case R.id.act_login_tv_get_voice_code:
                if (checkPhone()) {
                    smsCodeButton.start();
                    setCodeButtonEnabled(false);
                    requestVoiceCode();
                }
                break;
            case R.id.act_login_tv_login:
                if (checkPhone() && checkSmsCode()) {
                    // The flag passed is true when the box is unchecked; when the helper returns
                    // true, a toast is shown and the bind request is not sent.
                    if (ErrorStyleHelper.checkBgnotChanged(!this.protocolCheckBox.isChecked(), protocolLayout)) {
                        showToast("请确认已阅读服务协议");
                        return;
                    }
                    bindThirdAccount();
                }
                break;
        }
    }

    @Override
    protected void initData() {
        thirdLoginInfo = (WechatUser) getIntent().getSerializableExtra("AuthLoginInfo");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private boolean checkPhone() {
        // Only emptiness is tested, so any non-blank text passes; for example "  138 " is stored
        // as "138".
        phone = phoneEditText.getText().toString().trim();
        if (ErrorStyleHelper.check(TextUtils.isEmpty(phone), phoneEditText)) {
            showToast(phoneEditText.getHint().toString());
            return false;
        }
        return true;
    }

    private boolean checkSmsCode() {
        smsCode = smsCodeEditText.getText().toString().trim();
        if (ErrorStyleHelper.check(TextUtils.isEmpty(smsCode), phoneLayout)) {
            showToast(smsCodeEditText.getHint().toString());
            return false;
        }
        return true;
    }

    private void requestSmsCode() {
        // The request number 2 goes both to tryStartRequest and to HttpManager.get, so handleJson
        // can tell which reply this is; false and null mean no waiting dialog is shown.
        if (tryStartRequest(2, false, null)) {
            HttpParams params = new HttpParams();
            params.put("phone", phone);
            params.put("type", "bind");
            params.put("codetype", "text");
            // The country code is fixed at "86" for all three requests this screen sends.
            params.put("phone_code", "86");
            HttpManager.get("https://service.example/api/na/v1.0/account/vcode", params, 2, this);
        }
    }

    private void requestVoiceCode() {
        if (tryStartRequest(3, false, null)) {
            HttpParams params = new HttpParams();
            params.put("phone", phone);
            params.put("type", "bind");
            params.put("codetype", "voice");
            params.put("phone_code", "86");
            HttpManager.get("https://service.example/api/na/v1.0/account/vcode", params, 3, this);
        }
    }

    private void bindThirdAccount() {
        // Request 0 shows a waiting message while the bind runs; if tryStartRequest refuses,
        // nothing is sent.
        if (tryStartRequest(0, true, "正在绑定手机号，请稍候...")) {
            HttpParams params = new HttpParams();
            params.put("phone", phone);
            params.put("code", smsCode);
            params.put("phone_code", "86");
            params.put("openid", thirdLoginInfo.getOpenid());
            params.put("type", thirdLoginInfo.getThird_name());
            params.put("nickname", thirdLoginInfo.getNickname());
            // avatar, gender and unionid are added only when non-empty, while openid, type,
            // nickname and user_info are always put, whatever their values.
            if (!TextUtils.isEmpty(thirdLoginInfo.getHeadimgurl())) {
                params.put("avatar", thirdLoginInfo.getHeadimgurl());
            }
            if (!TextUtils.isEmpty(thirdLoginInfo.getGender())) {
                params.put("gender", thirdLoginInfo.getGender());
            }
            params.put("user_info", thirdLoginInfo.getUser_info());
            if (!TextUtils.isEmpty(thirdLoginInfo.getUnionid())) {
                params.put("unionid", thirdLoginInfo.getUnionid());
            }

            HttpManager.post("https://service.example/api/na/v1.0/account/bind_other", params, 0, this);
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        switch (requestType) {
            case 2:
                showToast("验证码已发送");
                break;
            case 3:
                showToast("请注意接听语音验证码");
                break;
            case 0:
                // The caller gets the whole response body under the "json" extra and has to parse
                // it itself.
                Intent intent = new Intent();
                intent.putExtra("json", json);
                setResult(Activity.RESULT_OK, intent);
                showToast("绑定成功！");
                finish();
                break;
        }
    }
}
