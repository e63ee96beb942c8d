/*
 * Shows and edits the signed-in user's account: avatar, nickname, bound phone, WeChat and QQ
 * binding, links to the privacy and user agreements, and account deletion. initViews finds the
 * views and registers clicks, onCreate fills them from app.userInfo, and doClickAction sends each
 * tap to a dialog, an image picker, a third-party login or a request. Each network call carries a
 * request type (0 avatar upload, 1 avatar save, 2 nickname, 3 WeChat bind, 4 QQ bind, 5 deletion),
 * which handleJson and handleGeneralError switch on. An avatar change chains two requests: the
 * upload reply feeds saveAvatar, and only the second reply stores the new URL and broadcasts the
 * update.
 */
package com.ixvivel.gangchang.ui.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.ixvivel.gangchang.R;
import com.ixvivel.gangchang.base.BaseActivity;
import com.ixvivel.gangchang.view.AvatarView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

import app.share2.WxAuthCallback;
import app.helper.DialogUtil;
import com.lzy.okgo.model.HttpParams;
import app.share.ShareLogin;
import network.HttpManager;
import permission.PermissionCallback;
import permission.PermissionRequester;
import app.dialog.PicSelectDialogs;
import app.picture.ImageEngineFactory;
import app.picture.WeChatStyles;
import response.ResponseData;
import app.session.AppHolder;
import app.model.WechatUser;
import app.util.CommonUtils;
import app.util.KeyValueStore;
import app.util.LogUtils;
import wechat.share.WeChatHelper;
import wechat.share.WeChatUserInfo;

public class AccountSecurityActivity extends BaseActivity {
    private AvatarView avatarView;
    private EditText nicknameEdit;
    private TextView phoneText;
    private TextView wechatStatusText;
    private ImageView wechatArrow;
    private TextView qqStatusText;
    private ImageView qqArrow;
    /**
     * Created on the first avatar tap and then reused; its cancel, camera and gallery buttons are
     * handled in doClickAction.
     */
    private Dialog picDialog;
    /**
     * Display URL from the upload reply, held until request 1 succeeds and then made the user's
     * avatar.
     */
    private String avatarUrl;
/**
 * Rows that open the agreement screens through their own listeners rather than through
 * doClickAction.
 */
ConstraintLayout privacyLayout,agreementLayout;
    @Override
    protected int getLayoutId() {
        return R.layout.act_account_security;
    }

    @Override
    protected void setupTitle() {
        titleView.addLeftImg().setTitle("账号与安全");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        avatarView = find(R.id.act_account_safe_iv_avatar);
        nicknameEdit = find(R.id.act_account_safe_et_nickname);
        // Views registered with click() reach doClickAction by their id.
        click(avatarView);

        phoneText = find(R.id.act_account_safe_tv_phone);
        wechatStatusText = find(R.id.act_account_safe_tv_wechat);
        wechatArrow = find(R.id.act_account_safe_arrow_wechat);
        qqStatusText = find(R.id.act_account_safe_tv_qq);
        qqArrow = find(R.id.act_account_safe_arrow_qq);

        // The label, status text and arrow of each row share one case in doClickAction, so a tap
        // on any of the three starts the same action.
        click(R.id.act_account_safe_text_wechat);
        click(wechatStatusText);
        click(wechatArrow);

        click(R.id.act_account_safe_text_qq);
        click(qqStatusText);
        click(qqArrow);

        // Tapping the nickname field goes through doClickAction, which makes the field focusable
        // and opens the keyboard.
        click(nicknameEdit);
        click(R.id.act_account_safe_tv_logout);
        click(R.id.act_account_safe_text_logout);
        click(R.id.act_account_safe_arrow_logout);
        privacyLayout=(ConstraintLayout)findViewById(R.id.constraint_yinsixieyi);
        agreementLayout=(ConstraintLayout)findViewById(R.id.constraint_yonghuxieyi);
        /**
         * 隐私协议
         */
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountSecurityActivity.this,YinsixieyiActivity.class));
            }
        });
        /**
         * 用户协议
         */
        agreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountSecurityActivity.this,YonghuxieyiActivity.class));
            }
        });
    }

    @Override
    protected void hideKeyboardOnTouch(MotionEvent ev) {
        // On a touch-down outside the focused edit text, the keyboard closes and the nickname
        // field stops being focusable. A trimmed, non-blank nickname is then saved; a blank one is
        // not sent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null && isTouchOutsideEditText(v, ev)) {
                hideSoftInput(v.getWindowToken());
                nicknameEdit.setFocusable(false);
                CommonUtils.hideKeyBoard(this, nicknameEdit);
                String nickname = nicknameEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(nickname)) {
                    updateNickname(nickname);
                }
            }
        }
    }

    @Override
    public void handleGeneralError(int requestType, int what, String error) {
        super.handleGeneralError(requestType, what, error);
        // On failure, the shown value is restored from app.userInfo: the nickname for request 2,
        // the avatar for the upload (0) or save (1).
        switch (requestType) {
            case 2:

                nicknameEdit.setText(app.userInfo.getNickname());
                break;
            case 0:
            case 1:
                avatarView.display(app.userInfo.getAvatar());
                break;
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void doClickAction(int resID) {
        super.doClickAction(resID);
        // Rapid repeat taps are dropped after the base handling has run.
        if (CommonUtils.isFastClick())
            return;
        switch (resID) {
            case R.id.act_account_safe_tv_wechat:
            case R.id.act_account_safe_text_wechat:
            case R.id.act_account_safe_arrow_wechat:
                // WeChat binding continues in wxAuthListener; QQ binding comes back through
                // onActivityResult with request code 10.
                if (new WeChatHelper(this).isInstall()) {
                    showLoading();
                    ShareLogin.wxLogin(this, wxAuthListener);
                } else {
                    showToast("请先安装微信");
                }
                break;
            case R.id.act_account_safe_tv_qq:
            case R.id.act_account_safe_text_qq:
            case R.id.act_account_safe_arrow_qq:
                // This instance is used only to check whether QQ is installed before the login
                // starts.
                Tencent mTencent = Tencent.createInstance(" ", this);
                if (mTencent.isQQInstalled(this)) {
                    showLoading();
                    ShareLogin.QQLogin(this,10);
                } else {
                    showToast("请先安装QQ");
                }
                break;
            case R.id.act_account_safe_iv_avatar:
                // The dialog is built once and shown again on later taps.
                if (null == picDialog) {
                    picDialog = PicSelectDialogs.makeDialogForGetPic(this, this);
                }
                picDialog.show();
                break;
            case R.id.act_account_safe_et_nickname:
                // Focus is enabled here and turned off again in hideKeyboardOnTouch, so the field
                // can be edited only after a tap.
                nicknameEdit.setFocusable(true);
                nicknameEdit.setFocusableInTouchMode(true);
                nicknameEdit.requestFocus();
                nicknameEdit.findFocus();
                CommonUtils.showKeyBoard(this, nicknameEdit);
                break;
            case R.id.dialog_for_getpic_btn_cancle:
                picDialog.dismiss();
                break;
            case R.id.dialog_for_getpic_btn_camera:
                picDialog.dismiss();
                openCamera2();
                break;
            case R.id.dialog_for_getpic_btn_photos:
                picDialog.dismiss();
                openGallery2();
                break;

            case R.id.act_account_safe_tv_logout:
            case R.id.act_account_safe_text_logout:
            case R.id.act_account_safe_arrow_logout:
                // Only the dialog's confirm button leads to the deletion request (type 5).
                DialogUtil.showDialog(this, "确认注销账号", "工作人员将于3~5个工作日内审核", "确认", "取消", v -> onLogoutConfirm(v));
                break;
        }
    }


    //申请注销
    private void onLogoutConfirm(View v) {
        if (v.getId() == R.id.dialog_prompt_btn_ok) {
            destroyAccount();
        }

    }

    private void openCamera2() {
        // While AppHolder.isAvChating() is true, a toast is shown and no picker opens.
        if (AppHolder.isAvChating()) {
            showToast("正在通话中，无法使用该功能");
            return;
        }
        PermissionRequester.camera(this, new PermissionCallback() {
            @Override
            protected void onGranted() {
                // Runs after camera permission is granted: one square-cropped image comes back to
                // onActivityResult under request code 188, and compression is turned off on this
                // path.
                PictureSelector.create(AccountSecurityActivity.this)
                        .openCamera(PictureMimeType.ofImage())
                        .imageEngine(ImageEngineFactory.createGlideEngine())
                        .selectionMode(PictureConfig.SINGLE)
                        .isWeChatStyle(true)
                        .setPictureUIStyle(WeChatStyles.ofWeChatStyle())
                        .isSingleDirectReturn(true)
                        .isEnableCrop(true)
                        .isCompress(false)
                        .withAspectRatio(1, 1)
                        .forResult(188);
            }
        });
    }

    private void openGallery2() {
        if (AppHolder.isAvChating()) {
            showToast("正在通话中，无法使用该功能");
            return;
        }
        PermissionRequester.storage(this, new PermissionCallback() {
            @Override
            protected void onGranted() {
                // The same picker settings and request code 188 as the camera path, but from the
                // gallery after storage permission is granted.
                PictureSelector.create(AccountSecurityActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(ImageEngineFactory.createGlideEngine())
                        .selectionMode(PictureConfig.SINGLE)
                        .isWeChatStyle(true)
                        .setPictureUIStyle(WeChatStyles.ofWeChatStyle())
                        .isSingleDirectReturn(true)
                        .isEnableCrop(true)
                        .withAspectRatio(1, 1)
                        .forResult(188);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled picker or login changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 188) {
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // Only a cropped image is uploaded, using its crop path; an uncropped selection is
                // ignored.
                if (selectList.get(0).isCut()) {
                    uploadAvatar(selectList.get(0).getCutPath());
                }
            } else if (requestCode == 10) {
                // The QQ login extras become a WechatUser with third_name qq. user_info is a JSON
                // string built by joining the same extras, and the user is then bound as request
                // 4.
                final WechatUser bean = new WechatUser();
                bean.setThird_name("qq");
                bean.setOpenid(data.getStringExtra("openid"));
                bean.setNickname(data.getStringExtra("nickname"));
                bean.setHeadimgurl(data.getStringExtra("face"));
                bean.setGender(data.getStringExtra("gender"));
                String unionid=data.getStringExtra("unionid");
                String user_info="{\"unionid\":\""+unionid+"\",\"openid\":\""+bean.getOpenid()+"\",\"nickname\":\""+bean.getNickname()+"\",\"face\":\""+bean.getHeadimgurl()+"\",\"gender\":\""+data.getStringExtra("gender")+"\"}";
                LogUtils.d(user_info);
                bean.setUser_info(user_info);
                bean.setUnionid(unionid);

                bindThirdParty(bean, true);
            }
        }
    }

    private void uploadAvatar(String avatarPath) {
        // The upload is request 0, and its reply, carrying img_url and save_url, is handled in
        // handleJson.
        if (tryStartLoading(0)) {
            HttpParams params = new HttpParams();
            params.put("file", new File(avatarPath));
            params.put("type", "avatar");
            HttpManager.post("https://mid-app.example/api/na/v1.0/common/upload_image", params, 0, this);
        }
    }

    private void updateNickname(String nickname) {
        // The local user data, its stored copy and the action_userinfo_updated broadcast are all
        // updated before the nickname is posted as request 2.
        app.userInfo.setNickname(nickname);
        String userData = JSON.toJSONString(app.userInfo);
        KeyValueStore.make().setStringData("userinfo", userData);
        Intent intent = new Intent("action_userinfo_updated");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        HttpParams params = new HttpParams();
        params.put("nickname", nickname);
        HttpManager.post("https://mid-app.example/api/na/v1.0/account/edit_info", params, 2, this);
    }

    private void saveAvatar(String avatarPath) {
        // Sends the save_url path from the upload reply; when this request 1 succeeds, avatarUrl
        // is applied locally.
        if (tryStartRequest(1, false, null)) {
            HttpParams params = new HttpParams();
            params.put("avatar", avatarPath);
            HttpManager.post("https://mid-app.example/api/na/v1.0/account/edit_info", params, 1, this);
        }
    }

    @Override
    public void handleJson(ResponseData responseData, String json, int requestType, boolean isCache) {
        super.handleJson(responseData, json, requestType, isCache);
        if (requestType == 0) {
            // save_url is sent back to the server and img_url is kept for display. If the JSON
            // fails to parse, loading closes, a toast appears and the old avatar is shown again.
            String imagePath = "", headimgUrl = "";
            try {
                JSONObject obj = new JSONObject(json);
                imagePath = obj.optString("img_url");
                headimgUrl = obj.optString("save_url");
                avatarUrl = imagePath;
                saveAvatar(headimgUrl);
            } catch (Exception e) {
                e.printStackTrace();
                dismissLoading();
                showToast("数据解析失败，请重试或联系客服");
                avatarView.display(app.userInfo.getAvatar());
            }
        } else if (requestType == 1) {
            // The new avatar is written to app.userInfo and the stored userinfo entry, then
            // announced with the same local broadcast the nickname change uses.
            app.userInfo.setAvatar(avatarUrl);
            avatarView.display(avatarUrl);
            String userData = JSON.toJSONString(app.userInfo);
            KeyValueStore.make().setStringData("userinfo", userData);
            Intent intent = new Intent("action_userinfo_updated");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else if (requestType == 2) {

        } else if (requestType == 3) {
            // A successful bind sets the flag in app.userInfo and shows the same bound state that
            // onCreate shows for flag 1.
            showToast("微信账号绑定成功");
            app.userInfo.setWechat_bind(1);
            wechatStatusText.setText("已绑定");
            wechatArrow.setVisibility(View.GONE);
        } else if (requestType == 4) {
            showToast("QQ账号绑定成功");
            app.userInfo.setQq_bind(1);
            qqStatusText.setText("已绑定");
            qqArrow.setVisibility(View.GONE);
        } else if (requestType == 5) {
            // The deletion reply only shows the server's message.
            showToast(responseData.getMsg());
        }
    }

    private void bindThirdParty(final WechatUser bean, boolean isQQ) {
        // The request type picks both the loading slot and the success branch in handleJson: 3 for
        // WeChat, 4 for QQ.
        int requestCode = 3;
        if (isQQ) {
            requestCode = 4;
        }
        if (tryStartLoading(requestCode)) {
            HttpParams params = new HttpParams();
            params.put("openid", bean.getOpenid());
            params.put("type", bean.getThird_name());
            params.put("nickname", bean.getNickname());
            // Avatar, gender and unionid are sent only when non-empty; openid, type, nickname and
            // user_info are sent every time.
            if (!TextUtils.isEmpty(bean.getHeadimgurl()))
                params.put("avatar", bean.getHeadimgurl());
            if (!TextUtils.isEmpty(bean.getGender()))
                params.put("gender", bean.getGender());
            params.put("user_info", bean.getUser_info());
            if (!TextUtils.isEmpty(bean.getUnionid()))
                params.put("unionid", bean.getUnionid());
            HttpManager.post("https://mid-app.example/api/na/v1.0/account/bind_other", params, requestCode, this);
        }
    }

//申请注销
    private void destroyAccount() {
        if (tryStartLoading(5)) {
            HttpParams params = new HttpParams();
            HttpManager.post("https://mid-app.example/api/na/v1.0/account/destroy", params, 5, this);
        }

    }

    @Override
    public void onAfter(String response, Exception e, int requestID) {
        // Request 0 clears its loading flag and pending entry here instead of in the base onAfter;
        // every other request ID uses the base handling.
        if (requestID == 0) {
                loadingFlags.put(requestID, false);
                pendingCalls.delete(requestID);
        } else {
            super.onAfter(response, e, requestID);
        }
    }


    /**
     * Receives the WeChat authorization result; on success it builds a WechatUser and binds it as
     * request 3.
     */
    private final WxAuthCallback wxAuthListener = new WxAuthCallback() {
        @Override
        public void WxAuthSucceed(WeChatUserInfo weChatUserInfo) {
            WechatUser bean = new WechatUser();
            bean.setThird_name("wechat");
            bean.setOpenid(weChatUserInfo.getOpenid());
            bean.setNickname(weChatUserInfo.getNickName());
            bean.setHeadimgurl(weChatUserInfo.getHeadImgUrl());
            bean.setUser_info(weChatUserInfo.getJson());
            bean.setUnionid(weChatUserInfo.getUnionid());
            // Gender is sent as 1 when the sex string equals the male character, and as 2 for
            // anything else, including an empty or null value.
            bean.setGender("男".equals(weChatUserInfo.getSex()) ? "1" : "2");
            bindThirdParty(bean, false);
        }

        @Override
        public void WxAuthCancel() {
        }

        @Override
        public void WxAuthErr() {
            // An authorization error only closes the loading indicator.
            dismissLoading();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fields used here are assigned only in initViews, so this code needs super.onCreate
        // to have called it.
        avatarView.display(app.userInfo.getAvatar());
        nicknameEdit.setText(app.userInfo.getNickname());
        phoneText.setText(app.userInfo.getBind_mobile());
        // Only a flag of exactly 1 counts as bound; any other value shows unbound with the arrow
        // visible.
        if (app.userInfo.getWechat_bind() == 1) {
            wechatStatusText.setText("已绑定");
            wechatArrow.setVisibility(View.GONE);
        } else {
            wechatStatusText.setText("未绑定");
            wechatArrow.setVisibility(View.VISIBLE);
        }
        if (app.userInfo.getQq_bind() == 1) {
            qqStatusText.setText("已绑定");
            qqArrow.setVisibility(View.GONE);
        } else {
            qqStatusText.setText("未绑定");
            qqArrow.setVisibility(View.VISIBLE);
        }
    }
}
