/*
 * Declares the SucMsg storage contract that ServiceLocator.getAttachmentStore backs with a
 * SucRepository: saves, lookups, updates, removals, ranged and per-id lists, counts, and building
 * a GeocodeState from a SucMsg list. MessageStore's single-chat defaults reach it through
 * ServiceLocator.
 */
package com.ixrarel.mobile.android.data;

import com.ixrarel.mobile.android.config.GeocodeState;
import com.ixrarel.mobile.android.db.message.SucMsg;
import com.ixrarel.mobile.android.db.message.UserLocation;
import com.ixrarel.mobile.android.db.message.UserSummaryMsg;

import java.util.List;

public interface AttachmentStore {
    boolean isEmpty();

    boolean saveAttachment(SucMsg message);

    boolean isValid(int type);

    boolean hasTag(int port, String ipAddress, long macAddress);

    boolean setAttachmentTime(String userPublicKey, long currentTime);

    long getTotal();

    boolean hasEntry(long uid, String tag);

    SucMsg getAttachment(String tag);

    SucMsg findAttachment(String userId);

    GeocodeState buildAttachmentList(String name, long creatorId, int digest, String memberId, List<SucMsg> users);

    boolean containsAll(long startIndex0, long startIndex1, String userId, List<String> statuses);

    String getKey();

    boolean updateAttachmentText(SucMsg msg, String id, String value);

    boolean updateAttachmentTask(SucMsg msg, UserLocation info);

    List<String> listAttachmentIds(List<SucMsg> data);

    SucMsg getAttachmentByKey(String userPublicKey);

    boolean removeAttachment(SucMsg msg, int type);


    List<SucMsg> listAttachmentsOf(String id);

    /**
     * MessageStore.loadMessagesAfter passes a jid, a start time, a row count and its includeNext
     * flag in these four positions. It then maps each returned row with
     * DataMapper.toConversationInfo.
     */
    List<SucMsg> listAttachments(String accountId, long key, int version, boolean containsSucMsg);

    boolean updateAttachmentMeta(SucMsg msg, UserSummaryMsg sum);

    List<SucMsg> listRange(long fix, long sum);

    int countAttachments(String key);

    /**
     * MessageStore.findSucMessageTime calls this with a chat jid, a server record id and -1, and
     * uses the long it gets back as a message time.
     */
    long getAttachmentSize(String holderId, int key, int type);

    boolean insertOrUpdate(SucMsg message, int status);

    /** Saves the message with its status, under the name the friend manager calls. */
    default boolean updateAttachment(SucMsg msg, int type) {
        // The int reaches insertOrUpdate unchanged as its status, and that result is returned as
        // is. An implementation that overrides insertOrUpdate therefore changes this method too.
        return insertOrUpdate(msg, type);
    }
}
