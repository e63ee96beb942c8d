/*
 * Activity that only removes the window title bar when created and has no other behavior.
 */
package com.ixvivel.libs.share.wechat;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class WXAuthActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }


}
