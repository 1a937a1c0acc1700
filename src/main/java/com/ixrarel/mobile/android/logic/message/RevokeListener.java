package com.ixrarel.mobile.android.logic.message;

import android.text.TextUtils;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.db.message.GroupMsg;
import com.ixrarel.mobile.android.db.message.MucMsg;
import com.ixrarel.mobile.android.db.message.SucMsg;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.eventqueue.EventListener;
import com.ixrarel.mobile.android.mapper.DataMapper;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImGroupChat;

import java.util.ArrayList;

/**
 * The revokes of single-chat messages, on the event queue: the server's answer to the user's own revoke (IQ event
 * 624, EimRequestSender.revokeChat: the revoked message, the result code, the client id the server names) and the
 * server's notice that the peer revoked one of its messages (IQ event 5122, MessageParser's ImGroupChat with the
 * revoked message's client id; with the group id in its subject, a group's message). The stored message is marked
 * revoked (mode 13, its row's status) and UI event 801 (803 for a group's) brings the revoked messages to the open
 * ChatActivity (JGGroupChatActivity), which replaces them in its list by version and closes its mask; an empty list
 * after a failed revoke only closes the mask. The answer to the user's own revoke of a group's message (IQ event 625,
 * StanzaSender.revokeGroupMessage: the revoked message, the result code) is handled as a group's notice; that of a
 * discussion room's message (624 with the room's ImChatBase) marks it in the room's store and goes to the room (UI 802),
 * as does the notice (5122) that its sender revoked a room's message (the notice comes from the room's jid).
 */
public class RevokeListener implements EventListener {

    @Override
    public void dispatch(short event, Object source, int arg1, int arg2, Object extra) {
        ArrayList<ConversationInfo> revoked = new ArrayList<ConversationInfo>();
        if (event == 624 && source instanceof ConversationInfo) {
            if (arg1 == 0) {
                revoked.add(markRevoked((ConversationInfo) source));
            }
        } else if (event == 624 && source instanceof ImChatBase) {
            // the answer to the user's own revoke of a discussion room's message (EimRequestSender.revokeGroup): the
            // room's stored message marked revoked, UI event 802 to the open room (ChatActivity, chat type MUC)
            ArrayList<ImChatBase> rooms = new ArrayList<ImChatBase>();
            if (arg1 == 0) {
                rooms.add(markRevoked((ImChatBase) source));
            }
            EventBus.getInstance().dispatch((short) 802, null, 0, 0, rooms);
            return;
        } else if (event == 5122 && extra instanceof ImGroupChat && TextUtils.isEmpty(((ImGroupChat) extra).subject)
                && ChatDataManager.getInstance().getGroupStore().loadGroup(((ImGroupChat) extra).fromId) != null) {
            onRoomRevoked((ImGroupChat) extra);
            return;
        } else if (event == 5122 && extra instanceof ImGroupChat && TextUtils.isEmpty(((ImGroupChat) extra).subject)) {
            ImGroupChat notice = (ImGroupChat) extra;
            for (SucMsg row : ServiceLocator.getAttachmentStore().listAttachmentsOf(notice.clientId)) {
                revoked.add(markRevoked(DataMapper.toConversationInfo(row)));
            }
        } else if (event == 5122 && extra instanceof ImGroupChat) {
            onGroupRevoked((ImGroupChat) extra);
            return;
        } else if (event == 625 && source instanceof ImGroupChat) {
            // the answer to the user's own revoke of a group's message (StanzaSender.revokeGroupMessage): handled as the
            // notice of it; a failed one only closes the open group chat's mask
            if (arg1 == 0) {
                onGroupRevoked((ImGroupChat) source);
            } else {
                EventBus.getInstance().dispatch((short) 803, null, 0, 0, new ArrayList<ImGroupChat>());
            }
            return;
        } else {
            return;
        }
        EventBus.getInstance().dispatch((short) 801, null, 0, 0, revoked);
    }

    /**
     * A group's message revoked by its sender (the notice's subject is the group id): its stored row (of that client id)
     * gets status 13 and UI event 803 brings it to the open JGGroupChatActivity.
     */
    private static void onGroupRevoked(ImGroupChat notice) {
        ArrayList<ImGroupChat> revoked = new ArrayList<ImGroupChat>();
        for (GroupMsg row : ServiceLocator.getGroupStore().listMembersOf(notice.subject)) {
            if (notice.clientId != null && notice.clientId.equals(row.getClientId())) {
                row.setStatus(13);
                ServiceLocator.getGroupStore().updateMember(row, 13);
                revoked.add(DataMapper.toChat(row));
            }
        }
        EventBus.getInstance().dispatch((short) 803, null, 0, 0, revoked);
    }

    /**
     * A discussion room's message revoked by its sender (the notice comes from the room's jid, a room the user holds):
     * its stored row (of that client id, in that room) gets status 13 and UI event 802 brings it to the open room.
     */
    private static void onRoomRevoked(ImGroupChat notice) {
        ArrayList<ImChatBase> revoked = new ArrayList<ImChatBase>();
        for (MucMsg row : ServiceLocator.getScheduleStore().listEventsFor(notice.clientId)) {
            if (notice.fromId.equals(row.getRoomId())) {
                row.setStatus(13);
                ServiceLocator.getScheduleStore().checkRange(row.getRecordId(), 13); // its status, in place
                revoked.add(DataMapper.toChatBase(row));
            }
        }
        EventBus.getInstance().dispatch((short) 802, null, 0, 0, revoked);
    }

    /** A room's message shows as revoked and is stored so (with the room's messages); its record id is its version. */
    private static ImChatBase markRevoked(ImChatBase message) {
        message.mode = 13;
        MucMsg row = DataMapper.toMucMsg(message);
        row.setActiveRevoke(1); // revoked by the user (read back as the user's own)
        ServiceLocator.getScheduleStore().updateEvent(row, 13);
        message.version = message.recordId = row.getRecordId();
        return message;
    }

    /** The message shows as revoked and is stored so. */
    private static ConversationInfo markRevoked(ConversationInfo message) {
        message.mode = 13;
        ServiceLocator.getAttachmentStore().insertOrUpdate(DataMapper.toSucMsg(message), message.state);
        return message;
    }
}
