// Stand-in for NetEase NIM: vendor push settings (push is a plain stand-in).
package com.netease.nimlib.sdk.mixpush;

public class MixPushConfig {
}
