// Stand-in for NetEase NIM AVChat: options of a call invitation; extendMessage reaches the callee as the call's extra.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNotifyOption {

    public String extendMessage;
}
