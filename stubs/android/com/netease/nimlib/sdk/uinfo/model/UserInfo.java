// Stand-in for NetEase NIM: a user's profile as the app's UserInfoProvider returns it.
package com.netease.nimlib.sdk.uinfo.model;

public interface UserInfo {
}
