// Stand-in for NetEase NIM: the profile fields the app updates.
package com.netease.nimlib.sdk.uinfo.constant;

public enum UserInfoFieldEnum {
    Name,
    AVATAR
}
