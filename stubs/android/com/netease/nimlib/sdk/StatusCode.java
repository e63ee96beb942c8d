// Stand-in for NetEase NIM: the online status of this device's account.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    CONNECTING,
    LOGINING,
    LOGINED
}
