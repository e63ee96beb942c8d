/*
 * Inherits everything from BaseWXEntryActivity and leaves getWeChatInfo empty.
 */
package com.ixvivel.gangchang.wxapi;

import com.ixvivel.libs.share.wechat.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {
    @Override
    public void getWeChatInfo() {
    }
}
