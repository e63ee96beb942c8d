// Stand-in for NetEase NIM: vendor push switches (push is a plain stand-in; the values are held).
package com.netease.nimlib.sdk.mixpush;

public interface MixPushService {

    void enable(boolean enable);

    void setPushShowNoDetail(boolean noDetail);
}
