// Stand-in for NetEase NIM: holds the app's push-click handler; LocalHub.tapNotification calls it.
package com.netease.nimlib.sdk.mixpush;

public class NIMPushClient {

    private static MixPushMessageHandler handler;

    public static void registerMixPushMessageHandler(MixPushMessageHandler messageHandler) {
        handler = messageHandler;
    }

    public static MixPushMessageHandler getMixPushMessageHandler() {
        return handler;
    }
}
