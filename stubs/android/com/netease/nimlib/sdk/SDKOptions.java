// Stand-in for NetEase NIM: the options given to NIMClient.init (held, not acted on).
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class SDKOptions {

    public StatusBarNotificationConfig statusBarNotificationConfig;

    public String sdkStorageRootPath;

    public UserInfoProvider userInfoProvider;

    public MixPushConfig mixPushConfig;
}
