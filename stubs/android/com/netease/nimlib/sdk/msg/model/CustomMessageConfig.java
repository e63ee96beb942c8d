// Stand-in for NetEase NIM: per-message switches.
package com.netease.nimlib.sdk.msg.model;

/**
 * enableUnreadCount decides whether the message counts as unread for its receiver.
 */
public class CustomMessageConfig {

    public boolean enablePush = true;

    public boolean enableRoute = true;

    public boolean enableUnreadCount = true;
}
