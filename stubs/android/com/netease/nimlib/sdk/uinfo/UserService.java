// Stand-in for NetEase NIM: updates this account's profile on the in-process server.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.Map;

/**
 * Its Name is the nick its messages carry.
 */
public interface UserService {

    void updateUserInfo(Map<UserInfoFieldEnum, Object> fields);
}
