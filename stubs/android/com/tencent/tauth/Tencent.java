// Stand-in for the QQ SDK's Tencent (plain sign-in, no QQ client): login signs in a QQ account made on this device.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * The account's openid is made once per app id and kept in SharedPreferences; each login issues a
 * fresh access token. Outcomes reach the IUiListener on the main thread.
 */
public class Tencent {

    private static final String PREFS = "tencent_standin";
    private static final String EXPIRES_IN = "7776000";

    private final Context context;
    private final QQToken token;

    private Tencent(String appId, Context context) {
        this.context = context.getApplicationContext();
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId, context);
    }

    public static void setIsPermissionGranted(boolean granted) {
    }

    /** The stand-in sign-in is always there. */
    public boolean isQQInstalled(Context context) {
        return true;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "openid_" + token.getAppId();
        String openId = prefs.getString(key, null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString(key, openId).apply();
        }
        final JSONObject account = new JSONObject();
        try {
            account.put("ret", 0);
            account.put("openid", openId);
            account.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            account.put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(account);
            }
        });
        return 0;
    }

    /** login answers its listener directly, so no activity result carries a QQ outcome. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }
}
