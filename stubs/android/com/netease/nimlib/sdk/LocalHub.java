// Stand-in for NetEase NIM: the in-process server, the stand-in's delivery between accounts logged in on this device.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.IMMessageImpl;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * It keeps each account's history and recent contacts. The app's own account (NIMClient) and further
 * local accounts (login/send below, e.g. a patient in a test or the start) write to each other through
 * it. Team messages reach every account that is online or took part in that team (the stand-in keeps
 * no team member lists).
 */
public final class LocalHub {

    /** A message older than this can't be revoked (answered with code 508). */
    static final long REVOKE_LIMIT_MS = 72L * 60 * 60 * 1000;

    private static final LocalHub INSTANCE = new LocalHub();

    private final Set<String> online = new HashSet<>();
    private final Map<String, String> nicks = new HashMap<>();
    /** account -> session key -> messages, oldest first. */
    private final Map<String, Map<String, List<IMMessageImpl>>> histories = new HashMap<>();
    /** account -> session key -> recent contact. */
    private final Map<String, Map<String, Contact>> contacts = new HashMap<>();
    private final Map<String, Set<String>> teams = new HashMap<>();
    /** Custom notifications kept for an account until its NIMClient login. */
    private final Map<String, List<CustomNotification>> pending = new HashMap<>();
    private long lastTime;
    private long lastServerId;

    public static LocalHub get() {
        return INSTANCE;
    }

    // ---- public hook: a further account on this device ----

    /** Puts an account online on this device (nick: the name its messages carry, may be null). */
    public synchronized void login(String account, String nick) {
        online.add(account);
        if (nick != null) {
            nicks.put(account, nick);
        }
    }

    public synchronized void logout(String account) {
        online.remove(account);
    }

    /**
     * Sends a message (built with MessageBuilder) as the given online account and delivers it.
     * Returns false (status fail) when that account is not online.
     */
    public boolean send(String fromAccount, IMMessage message) {
        IMMessageImpl msg = (IMMessageImpl) message;
        msg.setFromAccount(fromAccount);
        if (msg.getAttachment() instanceof FileAttachment) {
            FileAttachment file = (FileAttachment) msg.getAttachment();
            if (file.getUrl() == null && file.getPath() != null) {
                file.setUrl(file.getPath());
            }
        }
        if (!deliver(msg)) {
            msg.setStatus(MsgStatusEnum.fail);
            return false;
        }
        return true;
    }

    /**
     * The platform's server sends a message in an account's name (its server API: online or not), e.g. the
     * backend stand-in's notice to a chat that its service ended.
     */
    public synchronized void sendFromServer(String fromAccount, IMMessage message) {
        IMMessageImpl msg = (IMMessageImpl) message;
        msg.setFromAccount(fromAccount);
        distribute(msg);
    }

    /** What the server stored for an account in one session, oldest first. */
    public synchronized List<IMMessage> messages(String account, String sessionId, SessionTypeEnum sessionType) {
        return new ArrayList<IMMessage>(history(account, key(sessionId, sessionType)));
    }

    /** An account's recent contacts, newest first. */
    public synchronized List<RecentContact> recentContacts(String account) {
        List<RecentContact> list = new ArrayList<RecentContact>(contactsOf(account).values());
        Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return list;
    }

    /** Taps the push notification of a message: the app's MixPushMessageHandler gets its payload. */
    public boolean tapNotification(IMMessage message) {
        MixPushMessageHandler handler = NIMPushClient.getMixPushMessageHandler();
        if (handler == null) {
            return false;
        }
        Map<String, String> payload = new HashMap<>();
        if (message.getPushPayload() != null) {
            for (Map.Entry<String, Object> entry : message.getPushPayload().entrySet()) {
                payload.put(entry.getKey(), entry.getValue() != null ? entry.getValue().toString() : null);
            }
        }
        return handler.onNotificationClicked(NIMClient.context, payload);
    }

    /** The account sends a custom notification (content as the app writes it) to another account. */
    public void notify(String fromAccount, String toAccount, String content) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(toAccount);
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setFromAccount(fromAccount);
        notification.setContent(content);
        sendNotification(notification);
    }

    /** The custom notifications sent to the account that wait for its login on this device. */
    public synchronized List<CustomNotification> notifications(String account) {
        List<CustomNotification> list = pending.get(account);
        return list != null ? new ArrayList<>(list) : new ArrayList<CustomNotification>();
    }

    /** Forgets every account, message and contact (the device's login stays). */
    public synchronized void reset() {
        online.clear();
        nicks.clear();
        histories.clear();
        contacts.clear();
        teams.clear();
        pending.clear();
        LocalClient client = NIMClient.client;
        if (client.status() == StatusCode.LOGINED) {
            online.add(client.account());
        }
    }

    // ---- used by LocalClient ----

    synchronized void setNick(String account, String nick) {
        nicks.put(account, nick);
    }

    /** Stores, stamps and hands a message to its receivers; false when the sender is offline. */
    synchronized boolean deliver(IMMessageImpl msg) {
        String from = msg.getFromAccount();
        if (from == null || !online.contains(from)) {
            return false;
        }
        distribute(msg);
        return true;
    }

    /** Stamps, stores and hands a message to its receivers. */
    private void distribute(IMMessageImpl msg) {
        String from = msg.getFromAccount();
        LocalClient client = NIMClient.client;
        msg.setTime(nextTime());
        msg.setServerId(++lastServerId);
        msg.setFromNick(nicks.get(from));
        msg.setStatus(MsgStatusEnum.success);
        file(from, msg.getSessionId(), msg);
        Contact own = updateContact(from, msg, false);
        if (client.isOnline(from)) {
            client.contactChanged(own);
        }
        for (String receiver : receivers(from, msg)) {
            String sessionId = msg.getSessionType() == SessionTypeEnum.P2P ? from : msg.getSessionId();
            IMMessageImpl copy = msg.copyForReceiver(sessionId, receivedAttachment(msg.getAttachment()));
            file(receiver, sessionId, copy);
            boolean unread = (msg.getConfig() == null || msg.getConfig().enableUnreadCount)
                    && !client.isChatting(receiver, sessionId, msg.getSessionType());
            Contact contact = updateContact(receiver, copy, unread);
            if (client.isOnline(receiver)) {
                client.received(copy);
                client.contactChanged(contact);
            }
        }
    }

    /** Keeps a message that could not be sent in the sender's history (shown as failed). */
    synchronized void keepFailed(String account, IMMessageImpl msg) {
        msg.setTime(nextTime());
        file(account, msg.getSessionId(), msg);
    }

    /** Removes a sent message everywhere; 200, 404 (unknown) or 508 (too old). */
    synchronized int revoke(String account, IMMessage message) {
        IMMessageImpl stored = find(history(account, key(message.getSessionId(), message.getSessionType())), message.getUuid());
        if (stored == null || stored.getStatus() != MsgStatusEnum.success) {
            return 404;
        }
        if (System.currentTimeMillis() - stored.getTime() > REVOKE_LIMIT_MS) {
            return 508;
        }
        LocalClient client = NIMClient.client;
        for (Map.Entry<String, Map<String, List<IMMessageImpl>>> byAccount : histories.entrySet()) {
            for (Map.Entry<String, List<IMMessageImpl>> bySession : byAccount.getValue().entrySet()) {
                IMMessageImpl copy = find(bySession.getValue(), message.getUuid());
                if (copy == null) {
                    continue;
                }
                bySession.getValue().remove(copy);
                if (byAccount.getKey().equals(account)) {
                    deleted(account, bySession.getKey(), copy); // the sender's own contact, as on a delete
                    continue;
                }
                Contact contact = refreshContact(byAccount.getKey(), bySession.getKey(), copy);
                if (client.isOnline(byAccount.getKey())) {
                    client.revoked(new RevokeMsgNotification(copy));
                    if (contact != null) {
                        client.contactChanged(contact);
                    }
                }
            }
        }
        return 200;
    }

    synchronized void sendNotification(CustomNotification notification) {
        String to = notification.getSessionId();
        CustomNotification received = new CustomNotification();
        received.setSessionId(notification.getFromAccount());
        received.setSessionType(notification.getSessionType());
        received.setFromAccount(notification.getFromAccount());
        received.setContent(notification.getContent());
        received.setSendToOnlineUserOnly(notification.isSendToOnlineUserOnly());
        if (NIMClient.client.isOnline(to)) {
            NIMClient.client.notified(received);
        } else if (!notification.isSendToOnlineUserOnly()) {
            List<CustomNotification> list = pending.get(to);
            if (list == null) {
                list = new ArrayList<>();
                pending.put(to, list);
            }
            list.add(received);
        }
    }

    synchronized void flushNotifications(String account) {
        List<CustomNotification> list = pending.remove(account);
        if (list != null) {
            for (CustomNotification notification : list) {
                NIMClient.client.notified(notification);
            }
        }
    }

    /**
     * Messages of the anchor's session: QUERY_OLD from the anchor's time back (down to toTime when
     * it is above 0), newest first; QUERY_NEW from the anchor's time on (up to toTime when above 0),
     * oldest first. The anchor message itself is left out.
     */
    synchronized List<IMMessage> query(String account, IMMessage anchor, QueryDirectionEnum direction, long toTime, int limit) {
        List<IMMessageImpl> all = history(account, key(anchor.getSessionId(), anchor.getSessionType()));
        List<IMMessage> result = new ArrayList<>();
        boolean old = direction == QueryDirectionEnum.QUERY_OLD;
        for (int i = 0; i < all.size() && result.size() < limit; i++) {
            IMMessageImpl msg = all.get(old ? all.size() - 1 - i : i);
            if (msg.getUuid().equals(anchor.getUuid()) || (old ? msg.getTime() > anchor.getTime() : msg.getTime() < anchor.getTime())) {
                continue;
            }
            if (toTime > 0 && (old ? msg.getTime() < toTime : msg.getTime() > toTime)) {
                break;
            }
            result.add(msg);
        }
        return result;
    }

    synchronized void delete(String account, IMMessage message) {
        String key = key(message.getSessionId(), message.getSessionType());
        List<IMMessageImpl> list = history(account, key);
        IMMessageImpl stored = find(list, message.getUuid());
        if (stored != null) {
            list.remove(stored);
            deleted(account, key, stored);
        }
    }

    synchronized void deleteRange(String account, String sessionId, SessionTypeEnum sessionType, long startTime, long endTime) {
        String key = key(sessionId, sessionType);
        Iterator<IMMessageImpl> it = history(account, key).iterator();
        while (it.hasNext()) {
            IMMessageImpl msg = it.next();
            if (msg.getTime() >= startTime && msg.getTime() <= endTime) {
                it.remove();
                deleted(account, key, msg);
            }
        }
    }

    /** A message the account deleted from its session: its contact falls back to the one before it. */
    private void deleted(String account, String key, IMMessageImpl removed) {
        Contact contact = contactsOf(account).get(key);
        if (contact != null && contact.last == removed) {
            refreshContact(account, key, removed);
            if (NIMClient.client.isOnline(account)) {
                NIMClient.client.contactChanged(contact);
            }
        }
    }

    synchronized void deleteContact(String account, String sessionId, SessionTypeEnum sessionType) {
        contactsOf(account).remove(key(sessionId, sessionType));
    }

    /** Clears one session's unread count, or every session's when sessionId is null. */
    synchronized void clearUnread(String account, String sessionId, SessionTypeEnum sessionType) {
        for (Map.Entry<String, Contact> entry : contactsOf(account).entrySet()) {
            Contact contact = entry.getValue();
            if ((sessionId == null || entry.getKey().equals(key(sessionId, sessionType))) && contact.unread > 0) {
                contact.unread = 0;
                if (NIMClient.client.isOnline(account)) {
                    NIMClient.client.contactChanged(contact);
                }
            }
        }
    }

    // ---- storage ----

    private static String key(String sessionId, SessionTypeEnum sessionType) {
        return sessionType + "/" + sessionId;
    }

    private long nextTime() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private List<String> receivers(String from, IMMessageImpl msg) {
        Set<String> receivers = new LinkedHashSet<>();
        if (msg.getSessionType() == SessionTypeEnum.Team) {
            Set<String> members = teams.get(msg.getSessionId());
            if (members == null) {
                members = new HashSet<>();
                teams.put(msg.getSessionId(), members);
            }
            members.add(from);
            members.addAll(online);
            receivers.addAll(members);
        } else {
            receivers.add(msg.getSessionId());
        }
        receivers.remove(from);
        return new ArrayList<>(receivers);
    }

    /** Files travel as their url; custom attachments as their JSON, read back by the app's parser. */
    private static MsgAttachment receivedAttachment(MsgAttachment attachment) {
        if (attachment instanceof FileAttachment) {
            return ((FileAttachment) attachment).copyForReceiver();
        }
        MsgAttachmentParser parser = NIMClient.client.parser();
        if (attachment != null && parser != null) {
            return parser.parse(attachment.toJson(true));
        }
        return attachment;
    }

    private List<IMMessageImpl> history(String account, String key) {
        Map<String, List<IMMessageImpl>> sessions = histories.get(account);
        if (sessions == null) {
            sessions = new HashMap<>();
            histories.put(account, sessions);
        }
        List<IMMessageImpl> list = sessions.get(key);
        if (list == null) {
            list = new ArrayList<>();
            sessions.put(key, list);
        }
        return list;
    }

    /** Appends a message to an account's history; a resent one replaces its earlier copy. */
    private void file(String account, String sessionId, IMMessageImpl msg) {
        List<IMMessageImpl> list = history(account, key(sessionId, msg.getSessionType()));
        IMMessageImpl earlier = find(list, msg.getUuid());
        if (earlier != null) {
            list.remove(earlier);
        }
        list.add(msg);
    }

    private static IMMessageImpl find(List<IMMessageImpl> list, String uuid) {
        for (IMMessageImpl msg : list) {
            if (msg.getUuid().equals(uuid)) {
                return msg;
            }
        }
        return null;
    }

    private Map<String, Contact> contactsOf(String account) {
        Map<String, Contact> map = contacts.get(account);
        if (map == null) {
            map = new HashMap<>();
            contacts.put(account, map);
        }
        return map;
    }

    private Contact updateContact(String account, IMMessageImpl msg, boolean unread) {
        String key = key(msg.getSessionId(), msg.getSessionType());
        Contact contact = contactsOf(account).get(key);
        if (contact == null) {
            contact = new Contact(msg.getSessionId(), msg.getSessionType());
            contactsOf(account).put(key, contact);
        }
        contact.setLastMsg(msg);
        if (unread) {
            contact.unread++;
        }
        return contact;
    }

    /** After a message left a session: the contact shows the newest message still there. */
    private Contact refreshContact(String account, String key, IMMessageImpl removed) {
        Contact contact = contactsOf(account).get(key);
        if (contact == null || contact.last == null || !contact.last.getUuid().equals(removed.getUuid())) {
            return contact;
        }
        List<IMMessageImpl> list = history(account, key);
        contact.last = list.isEmpty() ? null : list.get(list.size() - 1);
        contact.status = null;
        return contact;
    }

    /** A recent contact: the last message of a session and how many arrived unread. */
    private static final class Contact implements RecentContact {

        private final String contactId;
        private final SessionTypeEnum sessionType;
        private IMMessageImpl last;
        private MsgStatusEnum status;
        private int unread;
        private long tag;
        private Map<String, Object> extension;

        Contact(String contactId, SessionTypeEnum sessionType) {
            this.contactId = contactId;
            this.sessionType = sessionType;
        }

        @Override
        public String getContactId() {
            return contactId;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return sessionType;
        }

        @Override
        public String getRecentMessageId() {
            return last != null ? last.getUuid() : null;
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return last != null ? last.getMsgType() : null;
        }

        @Override
        public MsgStatusEnum getMsgStatus() {
            return status != null ? status : last != null ? last.getStatus() : null;
        }

        @Override
        public String getContent() {
            return last != null ? last.getContent() : null;
        }

        @Override
        public long getTime() {
            return last != null ? last.getTime() : 0;
        }

        @Override
        public String getFromAccount() {
            return last != null ? last.getFromAccount() : null;
        }

        @Override
        public String getFromNick() {
            return last != null ? last.getFromNick() : null;
        }

        @Override
        public int getUnreadCount() {
            return unread;
        }

        /** Set by the app, else the last message's remote extension (service_type, ...). */
        @Override
        public Map<String, Object> getExtension() {
            return extension != null ? extension : last != null ? last.getRemoteExtension() : null;
        }

        @Override
        public long getTag() {
            return tag;
        }

        @Override
        public void setTag(long tag) {
            this.tag = tag;
        }

        @Override
        public void setMsgStatus(MsgStatusEnum status) {
            this.status = status;
        }

        @Override
        public void setExtension(Map<String, Object> extension) {
            this.extension = extension;
        }

        @Override
        public boolean setLastMsg(IMMessage lastMsg) {
            if (!(lastMsg instanceof IMMessageImpl) || (last != null && lastMsg.getTime() < last.getTime())) {
                return false;
            }
            last = (IMMessageImpl) lastMsg;
            status = null;
            return true;
        }

        @Override
        public MsgAttachment getAttachment() {
            return last != null ? last.getAttachment() : null;
        }
    }
}
