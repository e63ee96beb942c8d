// Stand-in for NetEase NIM chat room: the in-process chat-room server and this device's chat-room service.
package com.netease.nimlib.sdk.chatroom;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent.ChatRoomKickOutReason;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A room exists from its first entry (the live room's id comes from the backend) until it is closed.
 * This device (its NIM login) enters, writes and gets the room's messages, notifications and kick-outs
 * through ChatRoomService/ChatRoomServiceObserver; other accounts and the room's manager are played
 * through the public hooks below (a test or the start). Each room keeps its text and custom messages.
 */
public final class LocalChatRoom implements ChatRoomService, ChatRoomServiceObserver {

    /** The room was closed. */
    static final int CODE_CLOSED = 404;
    /** Writing without being in the room. */
    static final int CODE_NOT_IN_ROOM = 13002;
    static final int CODE_BLACKLISTED = 13003;
    static final int CODE_MEMBER_MUTED = 13004;
    static final int CODE_ROOM_MUTED = 13006;

    private static final class Member {
        String nick;
        String avatar;
        boolean muted;
        boolean in;
    }

    private static final class Room {
        final String id;
        boolean closed;
        boolean muted;
        /** Everyone who ever entered (their mute state stays), in order of entry. */
        final Map<String, Member> members = new LinkedHashMap<>();
        final Set<String> blacklist = new HashSet<>();
        final List<ChatRoomMessage> messages = new ArrayList<>();
        /** This device's account while it is in the room. */
        String device;

        Room(String id) {
            this.id = id;
        }

        Member member(String account) {
            Member member = members.get(account);
            if (member == null) {
                member = new Member();
                members.put(account, member);
            }
            return member;
        }
    }

    private static final LocalChatRoom INSTANCE = new LocalChatRoom();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Room> rooms = new HashMap<>();
    private final List<Observer<List<ChatRoomMessage>>> messageObservers = new ArrayList<>();
    private final List<Observer<ChatRoomKickOutEvent>> kickOutObservers = new ArrayList<>();

    public static LocalChatRoom get() {
        return INSTANCE;
    }

    // ---- public hooks: other accounts and the room's manager ----

    /** Another account enters; false when the room is closed or the account blacklisted. */
    public synchronized boolean enter(String roomId, String account, String nick, String avatar) {
        Room room = room(roomId);
        if (room.closed || room.blacklist.contains(account)) {
            return false;
        }
        Member member = room.member(account);
        member.nick = nick;
        member.avatar = avatar;
        member.in = true;
        notifyDevice(room, NotificationType.ChatRoomMemberIn, account);
        return true;
    }

    /** An account leaves (this device's account too). */
    public synchronized boolean exit(String roomId, String account) {
        Room room = rooms.get(roomId);
        Member member = room != null ? room.members.get(account) : null;
        if (member == null || !member.in) {
            return false;
        }
        member.in = false;
        if (account.equals(room.device)) {
            room.device = null;
        }
        notifyDevice(room, NotificationType.ChatRoomMemberExit, account);
        return true;
    }

    /** Another account writes; false when it is not in the room or muted. */
    public synchronized boolean sendText(String roomId, String fromAccount, String text) {
        Room room = rooms.get(roomId);
        Member member = room != null ? room.members.get(fromAccount) : null;
        if (member == null || !member.in || member.muted || room.muted) {
            return false;
        }
        deliver(room, new ChatRoomMessage(roomId, fromAccount, MsgTypeEnum.text, text, null));
        return true;
    }

    /** The live system (any account, in the room or not) posts a custom message, e.g. the live's start. */
    public synchronized boolean sendCustom(String roomId, String fromAccount, MsgAttachment attachment) {
        Room room = room(roomId);
        if (room.closed) {
            return false;
        }
        deliver(room, new ChatRoomMessage(roomId, fromAccount, MsgTypeEnum.custom, attachment.toJson(true), attachment));
        return true;
    }

    /** The manager mutes (or lets speak again) one account, in the room or not yet. */
    public synchronized void muteMember(String roomId, String account, boolean mute) {
        Room room = room(roomId);
        room.member(account).muted = mute;
        notifyDevice(room, mute ? NotificationType.ChatRoomMemberMuteAdd : NotificationType.ChatRoomMemberMuteRemove, account);
    }

    /** The manager mutes (or opens) the whole room. */
    public synchronized void muteRoom(String roomId, boolean mute) {
        Room room = room(roomId);
        room.muted = mute;
        notifyDevice(room, mute ? NotificationType.ChatRoomRoomMuted : NotificationType.ChatRoomRoomDeMuted);
    }

    /** The manager puts an account out (blacklisted: for good); this device gets the kick-out event. */
    public synchronized boolean kick(String roomId, String account, ChatRoomKickOutReason reason) {
        Room room = rooms.get(roomId);
        Member member = room != null ? room.members.get(account) : null;
        if (member == null || !member.in) {
            return false;
        }
        member.in = false;
        if (reason == ChatRoomKickOutReason.BE_BLACKLISTED) {
            room.blacklist.add(account);
        }
        if (account.equals(room.device)) {
            room.device = null;
            final ChatRoomKickOutEvent event = new ChatRoomKickOutEvent(reason);
            for (final Observer<ChatRoomKickOutEvent> observer : new ArrayList<>(kickOutObservers)) {
                post(() -> {
                    if (kickOutObservers.contains(observer)) {
                        observer.onEvent(event);
                    }
                });
            }
        } else {
            notifyDevice(room, NotificationType.ChatRoomMemberExit, account);
        }
        return true;
    }

    /** The manager closes the room: its members are told, and nobody can enter again. */
    public synchronized void close(String roomId) {
        Room room = room(roomId);
        notifyDevice(room, NotificationType.ChatRoomClose);
        room.closed = true;
        room.device = null;
        for (Member member : room.members.values()) {
            member.in = false;
        }
    }

    /** The room's text and custom messages, oldest first. */
    public synchronized List<ChatRoomMessage> messages(String roomId) {
        Room room = rooms.get(roomId);
        return room != null ? new ArrayList<>(room.messages) : new ArrayList<ChatRoomMessage>();
    }

    /** The accounts in the room now (this device's included). */
    public synchronized List<String> members(String roomId) {
        List<String> accounts = new ArrayList<>();
        Room room = rooms.get(roomId);
        if (room != null) {
            for (Map.Entry<String, Member> entry : room.members.entrySet()) {
                if (entry.getValue().in) {
                    accounts.add(entry.getKey());
                }
            }
        }
        return accounts;
    }

    /** Forgets every room (the observers stay). */
    public synchronized void reset() {
        rooms.clear();
    }

    // ---- ChatRoomService ----

    @Override
    public synchronized InvocationFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        ChatRoomFuture<EnterChatRoomResultData> future = new ChatRoomFuture<>();
        String account = NIMClient.getCurrentAccount();
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            future.fail(new IllegalStateException("IM not logged in"));
            return future;
        }
        Room room = room(data.getRoomId());
        if (room.closed) {
            future.fail(CODE_CLOSED);
        } else if (room.blacklist.contains(account)) {
            future.fail(CODE_BLACKLISTED);
        } else {
            Member member = room.member(account);
            member.nick = data.getNick();
            member.avatar = data.getAvatar();
            member.in = true;
            room.device = account;
            future.succeed(new EnterChatRoomResultData(new ChatRoomInfo(room.muted), new ChatRoomMember(member.muted)));
        }
        return future;
    }

    @Override
    public synchronized void exitChatRoom(String roomId) {
        Room room = rooms.get(roomId);
        if (room != null && room.device != null) {
            room.member(room.device).in = false;
            room.device = null;
        }
    }

    @Override
    public synchronized InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        ChatRoomFuture<Void> future = new ChatRoomFuture<>();
        Room room = rooms.get(message.getSessionId());
        if (room == null || room.device == null || !room.device.equals(message.getFromAccount())) {
            future.fail(CODE_NOT_IN_ROOM);
        } else if (room.member(room.device).muted) {
            future.fail(CODE_MEMBER_MUTED);
        } else if (room.muted) {
            future.fail(CODE_ROOM_MUTED);
        } else {
            deliver(room, message);
            future.succeed(null);
        }
        return future;
    }

    // ---- ChatRoomServiceObserver ----

    @Override
    public synchronized void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        register(messageObservers, observer, register);
    }

    @Override
    public synchronized void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
        register(kickOutObservers, observer, register);
    }

    // ---- helpers ----

    private Room room(String roomId) {
        Room room = rooms.get(roomId);
        if (room == null) {
            room = new Room(roomId);
            rooms.put(roomId, room);
        }
        return room;
    }

    /** Keeps a message and hands it to this device when it is in the room and not the sender. */
    private void deliver(Room room, ChatRoomMessage message) {
        Member sender = room.members.get(message.getFromAccount());
        if (sender != null) {
            message.setChatRoomMessageExtension(new ChatRoomMessageExtension(sender.nick, sender.avatar));
        }
        room.messages.add(message);
        if (room.device != null && !room.device.equals(message.getFromAccount())) {
            toDevice(message);
        }
    }

    private void notifyDevice(Room room, NotificationType type, String... targets) {
        if (room.device != null) {
            ArrayList<String> list = new ArrayList<>();
            Collections.addAll(list, targets);
            toDevice(new ChatRoomMessage(room.id, null, MsgTypeEnum.notification, null,
                    new ChatRoomNotificationAttachment(type, list)));
        }
    }

    private void toDevice(final ChatRoomMessage message) {
        for (final Observer<List<ChatRoomMessage>> observer : new ArrayList<>(messageObservers)) {
            post(() -> {
                if (messageObservers.contains(observer)) {
                    // The app filters the list it gets in place: each observer has its own.
                    List<ChatRoomMessage> batch = new ArrayList<>();
                    batch.add(message);
                    observer.onEvent(batch);
                }
            });
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static <T> void register(List<T> observers, T observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }
}
