package com.ixrarel.mobile.android.data;

import com.ixrarel.mobile.android.db.message.MucChannel;
import com.ixrarel.mobile.android.db.message.MucMsg;
import com.ixrarel.mobile.android.db.message.SucMsg;
import com.ixrarel.mobile.android.mapper.DataMapper;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ImChatBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistence operations for MucChannel records; the implementation is supplied by
 * ServiceLocator.getMessageStore().
 */
public interface MessageStore {
    boolean saveMessage(MucChannel message);

    /**
     * The pending flag selects which subset of stored records is returned.
     */
    List<MucChannel> loadMessages(boolean pending);

    boolean saveMessages(List<MucChannel> messages);

    boolean markRead(int type, int direction);

    /**
     * The stored time of a single chat's message (its server record id), for a search hit the chat
     * opens at; 0 when it is not stored. Either direction matches.
     */
    default long findSucMessageTime(String jid, int recordId) {
        return ServiceLocator.getAttachmentStore().getAttachmentSize(jid, recordId, -1);
    }

    /** A page of a single chat's stored messages from the given time on, oldest first (the newest page when short). */
    default List<ConversationInfo> loadMessagesAfter(String jid, long time, int count, boolean includeNext) {
        List<ConversationInfo> list = new ArrayList<ConversationInfo>();
        for (SucMsg row : ServiceLocator.getAttachmentStore().listAttachments(jid, time, count, includeNext)) {
            list.add(DataMapper.toConversationInfo(row));
        }
        return list;
    }

    /** As findSucMessageTime, for a room (MUC) message. */
    default long findMucMessageTime(String roomId, int recordId) {
        return ServiceLocator.getScheduleStore().nextSlot(roomId, recordId, -1);
    }

    /** As loadMessagesAfter, for a room's (MUC) messages. */
    default List<ImChatBase> loadMucMessagesAfter(String roomId, long time, int count, boolean includeNext) {
        List<ImChatBase> list = new ArrayList<ImChatBase>();
        for (MucMsg row : ServiceLocator.getScheduleStore().listEvents(roomId, time, count, includeNext)) {
            list.add(DataMapper.toChatBase(row));
        }
        return list;
    }
}
