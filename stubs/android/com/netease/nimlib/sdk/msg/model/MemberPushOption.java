// Stand-in for NetEase NIM: a message option type the app only names in IMMessage signatures.
package com.netease.nimlib.sdk.msg.model;

public class MemberPushOption {
}
