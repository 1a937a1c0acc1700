package com.ixrarel.mobile.android.data;

import com.ixrarel.mobile.android.db.message.MucChannel;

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
}
