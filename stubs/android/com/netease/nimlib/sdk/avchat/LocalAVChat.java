// Stand-in for NetEase NIM AVChat: the in-process signalling server between this device and other local accounts.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's account (the one logged in through NIMClient) uses AVChatManager; any other account is
 * played through the public hooks below (a test or the start: a patient calling, answering, hanging
 * up, joining the doctor's room). Calls are kept with their outcome, rooms with their members.
 * A call or room action of this device needs its NIM login.
 */
public final class LocalAVChat {

    /** Asked about a call or room that does not exist (or no longer rings). */
    static final int CODE_NOT_FOUND = 404;
    /** A room of that name is open already. */
    static final int CODE_ROOM_EXISTS = 417;
    /** The control command a callee sends to say it is busy. */
    static final byte COMMAND_BUSY = 9;

    /** What became of a call. */
    public enum CallState {
        RINGING,
        ACCEPTED,
        REJECTED,
        BUSY,
        CANCELLED,
        HUNG_UP
    }

    /** A one-to-one call between this device and another account. */
    public static final class Call {
        private final long chatId;
        private final String peer;
        private final boolean incoming;
        private final AVChatType type;
        private final String extra;
        private CallState state = CallState.RINGING;
        private final List<Byte> commands = new ArrayList<>();

        Call(long chatId, String peer, boolean incoming, AVChatType type, String extra) {
            this.chatId = chatId;
            this.peer = peer;
            this.incoming = incoming;
            this.type = type;
            this.extra = extra;
        }

        public long getChatId() {
            return chatId;
        }

        /** The other account. */
        public String getPeer() {
            return peer;
        }

        /** true: the other account called this device; false: this device called it. */
        public boolean isIncoming() {
            return incoming;
        }

        public AVChatType getType() {
            return type;
        }

        /** The caller's extend message. */
        public String getExtra() {
            return extra;
        }

        public CallState getState() {
            return state;
        }

        /** The control commands this device sent in the call, in order. */
        public List<Byte> getCommands() {
            return Collections.unmodifiableList(commands);
        }

        boolean isLive() {
            return state == CallState.RINGING || state == CallState.ACCEPTED;
        }
    }

    private static final class Room {
        final String name;
        final String extra;
        final long channelId;
        final Set<String> members = new LinkedHashSet<>();
        boolean device;

        Room(String name, String extra, long channelId) {
            this.name = name;
            this.extra = extra;
            this.channelId = channelId;
        }
    }

    private static final LocalAVChat INSTANCE = new LocalAVChat();

    private final List<Call> calls = new ArrayList<>();
    private final Map<String, Room> rooms = new HashMap<>();
    private long lastId = 10000;

    public static LocalAVChat get() {
        return INSTANCE;
    }

    // ---- public hooks: another account ----

    /** The account calls this device; returns the call's id, or 0 when the device is not logged in. */
    public synchronized long call(String fromAccount, AVChatType type, String extra) {
        if (!deviceOnline()) {
            return 0;
        }
        Call call = new Call(++lastId, fromAccount, true, type, extra);
        calls.add(call);
        engine().incomingCall(new AVChatData(fromAccount, call.chatId, type, extra));
        return call.chatId;
    }

    /** The latest call between this device and the account, or null. */
    public synchronized Call lastCall(String account) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).peer.equals(account)) {
                return calls.get(i);
            }
        }
        return null;
    }

    /** The account answers the device's call that rings it. */
    public synchronized boolean accept(String account) {
        Call call = liveCall(account);
        if (call == null || call.incoming || call.state != CallState.RINGING) {
            return false;
        }
        call.state = CallState.ACCEPTED;
        engine().callEstablished(account);
        return true;
    }

    /** The account turns down the device's call that rings it. */
    public synchronized boolean reject(String account) {
        return decline(account, CallState.REJECTED, AVChatEventType.CALLEE_ACK_REJECT);
    }

    /** The account answers the device's ringing call as busy (control command 9). */
    public synchronized boolean busy(String account) {
        return decline(account, CallState.BUSY, AVChatEventType.CALLEE_ACK_BUSY);
    }

    /**
     * The account ends its live call with the device: cancels its own call that still rings,
     * rejects the device's call that rings it, or hangs up an answered one.
     */
    public synchronized boolean hangUp(String account) {
        Call call = liveCall(account);
        if (call == null) {
            return false;
        }
        if (call.state == CallState.RINGING && !call.incoming) {
            return reject(account);
        }
        call.state = call.state == CallState.RINGING ? CallState.CANCELLED : CallState.HUNG_UP;
        engine().hangUp(call.chatId);
        return true;
    }

    /** The account sends a control command in its live call with the device. */
    public synchronized boolean control(String account, byte command) {
        Call call = liveCall(account);
        if (call == null) {
            return false;
        }
        if (command == COMMAND_BUSY && call.state == CallState.RINGING && !call.incoming) {
            return busy(account);
        }
        engine().control(new AVChatControlEvent(call.chatId, command));
        return true;
    }

    /** Another account opens a room; false when one of that name is open. */
    public synchronized boolean createRoom(String roomName, String extra) {
        if (rooms.containsKey(roomName)) {
            return false;
        }
        rooms.put(roomName, new Room(roomName, extra, ++lastId));
        return true;
    }

    /** The account enters an open room; the device, when in it, sees the account join. */
    public synchronized boolean joinRoom(String account, String roomName) {
        Room room = rooms.get(roomName);
        if (room == null || !room.members.add(account)) {
            return false;
        }
        if (room.device) {
            engine().userJoined(account);
        }
        return true;
    }

    /** The account leaves a room; the device, when in it, sees the account leave. */
    public synchronized boolean leaveRoom(String account, String roomName) {
        Room room = rooms.get(roomName);
        if (room == null || !room.members.remove(account)) {
            return false;
        }
        if (room.device) {
            engine().userLeave(account);
        }
        closeIfEmpty(room);
        return true;
    }

    /** The names of the rooms open now. */
    public synchronized List<String> rooms() {
        return new ArrayList<>(rooms.keySet());
    }

    /** The other accounts in an open room (empty when it is closed or unknown). */
    public synchronized List<String> roomMembers(String roomName) {
        Room room = rooms.get(roomName);
        return room != null ? new ArrayList<>(room.members) : new ArrayList<String>();
    }

    /** Whether this device is in the open room. */
    public synchronized boolean isDeviceInRoom(String roomName) {
        Room room = rooms.get(roomName);
        return room != null && room.device;
    }

    /** Forgets every call and room and the engine's switches (its observers stay). */
    public synchronized void reset() {
        calls.clear();
        rooms.clear();
        engine().resetMedia();
    }

    // ---- this device, through AVChatManager ----

    synchronized void callFromDevice(String account, AVChatType type, String extra, AVChatCallback<AVChatData> callback) {
        if (!deviceOnline()) {
            engine().fail(callback, new IllegalStateException("IM not logged in"));
            return;
        }
        Call call = new Call(++lastId, account, false, type, extra);
        calls.add(call);
        engine().succeed(callback, new AVChatData(account, call.chatId, type, extra));
    }

    synchronized void acceptOnDevice(long chatId, AVChatCallback<Void> callback) {
        Call call = find(chatId);
        if (call == null || !call.incoming || call.state != CallState.RINGING) {
            engine().fail(callback, CODE_NOT_FOUND);
            return;
        }
        call.state = CallState.ACCEPTED;
        engine().succeed(callback, null);
        engine().callEstablished(call.peer);
    }

    synchronized void hangUpOnDevice(long chatId, AVChatCallback<Void> callback) {
        Call call = find(chatId);
        if (call == null) {
            engine().fail(callback, CODE_NOT_FOUND);
            return;
        }
        if (call.state == CallState.RINGING) {
            call.state = call.incoming ? CallState.REJECTED : CallState.CANCELLED;
        } else if (call.state == CallState.ACCEPTED) {
            call.state = CallState.HUNG_UP;
        }
        engine().succeed(callback, null);
    }

    synchronized void controlFromDevice(long chatId, byte command, AVChatCallback<Void> callback) {
        Call call = find(chatId);
        if (call == null || !call.isLive()) {
            engine().fail(callback, CODE_NOT_FOUND);
            return;
        }
        call.commands.add(command);
        if (command == COMMAND_BUSY && call.incoming && call.state == CallState.RINGING) {
            call.state = CallState.BUSY;
        }
        engine().succeed(callback, null);
    }

    synchronized long currentChatId() {
        for (Call call : calls) {
            if (call.state == CallState.ACCEPTED || (call.state == CallState.RINGING && !call.incoming)) {
                return call.chatId;
            }
        }
        for (Room room : rooms.values()) {
            if (room.device) {
                return room.channelId;
            }
        }
        return 0;
    }

    synchronized void createRoomOnDevice(String roomName, String extra, AVChatCallback<AVChatChannelInfo> callback) {
        if (!deviceOnline()) {
            engine().fail(callback, new IllegalStateException("IM not logged in"));
        } else if (rooms.containsKey(roomName)) {
            engine().fail(callback, CODE_ROOM_EXISTS);
        } else {
            rooms.put(roomName, new Room(roomName, extra, ++lastId));
            engine().succeed(callback, new AVChatChannelInfo());
        }
    }

    synchronized void joinRoomOnDevice(String roomName, AVChatType type, AVChatCallback<AVChatData> callback) {
        Room room = rooms.get(roomName);
        if (!deviceOnline()) {
            engine().fail(callback, new IllegalStateException("IM not logged in"));
            return;
        }
        if (room == null) {
            engine().fail(callback, CODE_NOT_FOUND);
            return;
        }
        room.device = true;
        engine().succeed(callback, new AVChatData(null, room.channelId, type, room.extra));
        engine().joinedChannel();
        for (String member : room.members) {
            engine().userJoined(member);
        }
    }

    synchronized void leaveRoomOnDevice(String roomName, AVChatCallback<Void> callback) {
        Room room = rooms.get(roomName);
        if (room == null || !room.device) {
            engine().fail(callback, CODE_NOT_FOUND);
            return;
        }
        room.device = false;
        closeIfEmpty(room);
        engine().succeed(callback, null);
        engine().leftChannel();
    }

    // ---- helpers ----

    private boolean decline(String account, CallState state, AVChatEventType event) {
        Call call = liveCall(account);
        if (call == null || call.incoming || call.state != CallState.RINGING) {
            return false;
        }
        call.state = state;
        engine().calleeAck(new AVChatCalleeAckEvent(call.chatId, event));
        return true;
    }

    private Call liveCall(String account) {
        Call call = lastCall(account);
        return call != null && call.isLive() ? call : null;
    }

    private Call find(long chatId) {
        for (Call call : calls) {
            if (call.chatId == chatId) {
                return call;
            }
        }
        return null;
    }

    private void closeIfEmpty(Room room) {
        if (!room.device && room.members.isEmpty()) {
            rooms.remove(room.name);
        }
    }

    private static boolean deviceOnline() {
        return NIMClient.getStatus() == StatusCode.LOGINED;
    }

    private static AVChatManager engine() {
        return AVChatManager.getInstance();
    }
}
