// Stand-in for the QQ SDK's UserInfo: the profile of the account the Tencent stand-in signed in (nickname from its openid).
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || !token.isSessionValid()) {
                    listener.onError(new UiError(100030, "not signed in", null));
                    return;
                }
                // Built locally, where the QQ SDK queries its servers: nickname "QQ" plus the
                // openid's first eight characters, empty gender and avatar.
                JSONObject profile = new JSONObject();
                try {
                    profile.put("ret", 0);
                    profile.put("nickname", "QQ" + token.getOpenId().substring(0, 8));
                    profile.put("gender", "");
                    profile.put("figureurl_qq_2", "");
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                    return;
                }
                listener.onComplete(profile);
            }
        });
    }
}
