// Stand-in for NetEase NIM: an account and its token for login.
package com.netease.nimlib.sdk.auth;

public class LoginInfo {

    private final String account;

    /** Sign-in is a plain stand-in: any token is accepted, so it isn't kept. */
    public LoginInfo(String account, String token) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
