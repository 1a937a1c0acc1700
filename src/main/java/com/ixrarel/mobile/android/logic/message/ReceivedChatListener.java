package com.ixrarel.mobile.android.logic.message;

import android.text.TextUtils;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.app2.ConversationManager;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.eventqueue.EventListener;
import com.ixrarel.mobile.android.mapper.DataMapper;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.MemberBrief;
import com.ixrarel.mobile.android.model.SyncPayload;
import com.ixrarel.mobile.android.service.IxrarelService;

/**
 * The chat messages the server delivers, on the event queue (event 4104: iqhandlers.MessageParser's ImGroupChat, 4368 a
 * single chat's location with its place; a message without a group id is a single chat's, one with it a group's, one from a room the user holds the room's): the message is kept with the peer's messages, the peer's
 * conversation shows it as its last message with one more unread (the message list moves it up), and the open chat
 * and the notice get it as UI event 41. A room's join answered (96) makes the room's conversation (onRoomJoined).
 * The user's rooms on the server (294, EimRequestSender.pollRoomList: each room's jid and its members) are held, each
 * with its members, and the screens told (UI event 40); the rooms' list state (AppUtils.stage: 2 got, 3 failed) and
 * UI event 195 tell the rooms' screens.
 */
public class ReceivedChatListener implements EventListener {

    @Override
    public void dispatch(short event, Object source, int arg1, int arg2, Object extra) {
        if (event == 96 && arg1 == 0 && source instanceof String) {
            onRoomJoined((String) source);
            return;
        }
        if (event == 294) {
            for (Object item : arg1 == 0 && arg2 == 0 && extra instanceof java.util.List ? (java.util.List<?>) extra
                    : new java.util.ArrayList<Object>()) {
                java.util.Map<?, ?> room = (java.util.Map<?, ?>) item;
                String roomId = (String) room.get("jid");
                com.ixrarel.mobile.android.model.OrgTreeNode node = ChatDataManager.getInstance().getGroupStore().loadGroup(roomId);
                node = node != null ? node : holdRoom(roomId);
                for (String member : String.valueOf(room.get("members")).split(",")) {
                    com.ixrarel.mobile.android.model.ImMessageState state = new com.ixrarel.mobile.android.model.ImMessageState();
                    state.target = IxrarelService.getInstance().buildMessage(member, null);
                    if (state.target != null) node.nodes.put(member, state);
                }
                EventBus.getInstance().dispatch((short) 40, null, 0, 0, node);
            }
            com.ixrarel.mobile.android.config.AppUtils.stage = arg1 == 0 && arg2 == 0 ? 2 : 3;
            EventBus.getInstance().dispatch((short) 195, null, arg1, arg2, null);
            return;
        }
        if ((event != 4104 && event != 4368) || !(extra instanceof ImGroupChat)) {
            return;
        }
        ImGroupChat chat = (ImGroupChat) extra;
        boolean location = event == 4368; // a group's or a room's location has no reader here
        if (!TextUtils.isEmpty(chat.subject)) {
            if (!location) {
                onGroupMessage(chat);
            }
            return;
        }
        if (ChatDataManager.getInstance().getGroupStore().loadGroup(chat.fromId) != null) {
            if (!location) {
                onRoomMessage(chat);
            }
            return;
        }
        ConversationInfo message = new ConversationInfo();
        message.jid = chat.fromId;
        message.sourceUrl = chat.fromId;
        message.name = chat.fromName;
        message.body = chat.body;
        message.msgType = chat.msgType;
        message.face = chat.msgType;
        message.key = chat.msgId;
        message.clientId = chat.clientId;
        message.stamp = chat.serverTime;
        message.sendTime = chat.serverTime;
        message.time = message.lastActive = chat.serverTime; // time: the one its row shows
        message.direction = 2; // received: the row shows it on the left
        if (chat.body != null && chat.body.matches("/au:[^/]+/")) {
            // a voice, "/au:<id>/" as its sender's upload names it: shown as a voice (mode 4) whose file the id fetches
            message.mode = 4;
            message.content = chat.body.substring(4, chat.body.length() - 1);
            IxrarelService.getInstance().getFileTransControl().createDownloadTask(message, (byte) 1, null, message.content, 0);
        }
        if (chat.callback != null && chat.body != null && chat.body.matches("/fu:[^/]+/")) {
            // a file ("/fu:<sid>/", its name and size beside it): shown as a file (mode 7) with its download task (named
            // by the sid, which the download asks the server for); its row keeps the task's id as its text
            MemberBrief file = new MemberBrief();
            file.name = chat.callback.name;
            message.mode = 7;
            IxrarelService.getInstance().getFileTransControl().createDownloadTask(message, (byte) 1, file, chat.callback.id, 0);
            message.handler.detail.createTime = chat.callback.size;
            IxrarelService.getInstance().getFileTransControl().saveTask(message.handler);
            message.body = message.handler.id;
        }
        if (source instanceof SyncPayload && ((SyncPayload) source).members != null && !((SyncPayload) source).members.isEmpty()) {
            // a picture (eicms:thumb_msg: its image id, type and thumbnail): shown as a picture (mode 3) with its
            // thumbnail's (1), original's (2) and compressed image's (3) download tasks; its row keeps the image id as its
            // text (IxrarelService.loadMessagesBefore makes the tasks again from it)
            MemberBrief picture = ((SyncPayload) source).members.get(0);
            message.mode = 3;
            message.body = picture.avatar;
            for (int size = 1; size <= 3; size++) {
                IxrarelService.getInstance().getFileTransControl().createDownloadTask(message, (byte) 1, picture, picture.avatar, size);
            }
        }
        if (location) { // a location (eicms:location, 4368 with its place): shown as one (mode 6), the place kept beside it
            message.mode = 6;
            message.location = chat.owner2;
            message.state = 2;
            IxrarelService.keepChatLocation(message, (com.ixrarel.mobile.android.model.LocationInfo) source,
                    chat.fromId.replaceAll("@.*", ""));
        } else {
            com.ixrarel.mobile.android.db.message.SucMsg row = DataMapper.toSucMsg(message);
            ServiceLocator.getAttachmentStore().insertOrUpdate(row, message.mode);
            message.version = message.recordId = row.getRecordId();
        }

        updateConversation("chat", chat.fromId, chat, message.mode);
        EventBus.getInstance().dispatch((short) 41, null, 0, 0, message);
    }

    /**
     * A group's message (MessageParser puts the group id, the attribute gid, in subject; from is the sender): kept with
     * the group's messages (the page the group chat reads), the group's conversation shows it, and UI event 202 brings
     * it to the open JGGroupChatActivity (which takes it when subject is its group id).
     */
    private static void onGroupMessage(ImGroupChat chat) {
        chat.groupId = chat.subject;
        chat.fromJid = chat.fromId;
        chat.sourceUrl = chat.fromId;
        chat.key = chat.msgId;
        chat.time = chat.lastActive = chat.serverTime; // lastActive: the open chat sorts by it
        chat.sendTime = chat.serverTime;
        chat.direction = 2; // received: the row shows it on the left with its sender's name
        chat.senderName = chat.fromName;
        com.ixrarel.mobile.android.db.message.GroupMsg row = DataMapper.toGroupMsg(chat);
        ServiceLocator.getGroupStore().updateMember(row, chat.mode);
        chat.rank = chat.version = chat.recordId = row.getId();

        updateConversation("group", chat.subject, chat, chat.mode);
        EventBus.getInstance().dispatch((short) 202, null, 0, 0, chat);
    }

    /**
     * A discussion room's message (it comes from the room's jid, a room the user holds: GroupCache; the sender's name
     * in from): kept with the room's messages (the page the room's chat reads), the room's conversation shows it, and
     * UI event 35 brings it to the open ChatActivity of chat type MUC (which takes it when title is its room id).
     */
    private static void onRoomMessage(ImGroupChat chat) {
        ImChatBase message = new ImChatBase();
        message.title = chat.fromId;
        message.senderName = chat.fromName;
        message.body = chat.body;
        message.msgType = chat.msgType;
        message.face = chat.msgType;
        message.key = chat.msgId;
        message.roomName = message.clientId = chat.clientId;
        message.time = message.sendTime = message.lastActive = chat.serverTime;
        message.direction = 2; // received: the row shows it on the left with its sender's name
        IxrarelService.keepRoomMessage(message);
        message.version = message.recordId;

        updateConversation("muc", chat.fromId, chat, message.mode);
        EventBus.getInstance().dispatch((short) 35, null, 0, 0, message);
    }

    /**
     * A room joined (request 96, EimRequestSender.joinRoom, answered by the room's presence: the room's name): the
     * rooms' cache keeps it as joined (GroupCache.handleGroupJoin, which tells the rooms' list), its conversation is
     * listed, and UI event 32 brings it to the screen that made it, which opens its chat.
     */
    private static void onRoomJoined(String roomId) {
        EventBus.getInstance().dispatch((short) 32, null, 0, 0, holdRoom(roomId));
    }

    /** The room kept in the rooms' cache as joined (which tells the rooms' list), its conversation listed: its node. */
    private static com.ixrarel.mobile.android.model.OrgTreeNode holdRoom(String roomId) {
        ConversationManager conversations = ChatDataManager.getInstance().getMessageStore();
        ChatSession session = conversations.getOrCreate("muc", roomId);
        com.ixrarel.mobile.android.model2.SyncTask joined = new com.ixrarel.mobile.android.model2.SyncTask();
        joined.setSubject(roomId);
        joined.setLevel((short) 1);
        ChatDataManager.getInstance().getGroupStore().handleGroupJoin(session, joined);
        session.setUpdateTime(com.ixrarel.mobile.android.ac.codec.DateUtils2.nowMillis() + com.ixrarel.mobile.android.config.AppUtils.timestamp);
        conversations.saveConversation(session);
        EventBus.getInstance().post(session, "event_mainmsg_change_update");
        return ChatDataManager.getInstance().getGroupStore().loadGroup(roomId);
    }

    /**
     * The conversation of type and target shows the message as its last (its kind, which the list's row text is made
     * from: a text's body, or [Picture], [Voice], [Location] ...), one more unread, and the list is told.
     */
    private static void updateConversation(String type, String target, ImGroupChat chat, short kind) {
        ConversationManager conversations = ChatDataManager.getInstance().getMessageStore();
        ChatSession session = conversations.getOrCreate(type, target);
        session.setContent(chat.body);
        session.setSortOrder(kind);
        // as the message list reads a conversation (MessageItemFactory): its title, the preview, a group's sender
        if ("chat".equals(type)) {
            session.setTitle(chat.fromName);
            session.setLastMessage(chat.fromName);
        }
        session.setLastSender(chat.body);
        session.setExtra(chat.fromName);
        session.setUpdateTime(chat.serverTime);
        session.addUnreadCount(1);
        conversations.saveConversation(session);
        EventBus.getInstance().post(session, "event_mainmsg_change_update");
    }
}
