// Stand-in for the Sina Weibo sign-in SDK: there is no Weibo client here, so sign-in always
// answers cancelled (RESULT_CANCELED, no data) to the caller's onActivityResult.
package com.ixvivel.libs.share.sina;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import app.net.ToastUtil;

public class WBAuthActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ToastUtil.showToastShort(getApplicationContext(), "已取消授权登录");
        setResult(RESULT_CANCELED);
        finish();
    }
}
