/*
 * A conversation entry built on ChatMessageBase that adds profile, location, file and detail
 * fields plus sender and summary data. Its constructor presets kind 1 and state 0. equals and
 * hashCode match two conversations by room and key when both have a roomId, and by version
 * otherwise.
 */
package com.ixrarel.mobile.android.model;

import com.ixrarel.mobile.android.db.message.UserSummaryMsg;

public class ConversationInfo extends ChatMessageBase {
    public ConversationInfo() {
        kind = 1;
        state = 0;
    }

    public String avatarUrl;
    public String signature;
    public GeoLocation location;
    public FileInfo fileInfo = null;
    public DetailFields detailFields = null;
    public Boolean deleted = false;
    public int unreadCount = 0;
    public String extraInfo;
    /**
     * Hides ChatMessageBase's field of the same name, so code that holds this object as a
     * ChatMessageBase reads and writes the other extraData.
     */
    public String extraData;

    /**
     * Hashes what equals compares: roomId and key when there is a roomId, the version when not.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((roomId == null) ? 0 : roomId.hashCode());
        result = prime * result + ((roomId == null || key == null) ? 0 : key.hashCode());
        // The long version is folded into an int. Version 5 hashes as 5, while 2^32 + 5 becomes
        // (2^32 + 5) XOR 1, whose low 32 bits are 4.
        result = prime * result + ((roomId != null) ? 0 : (int) (version ^ (version >>> 32)));
        return result;
    }

    @SuppressWarnings("all")
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same class, so an instance of a subclass never equals a plain
        // ConversationInfo.
        if (getClass() != obj.getClass())
            return false;
        ConversationInfo other = (ConversationInfo) obj;
        // When both rooms are set, this.key must be non-null or key.equals throws; a null
        // other.key gives false.
        if (roomId != null && other.roomId != null) {
            if (roomId.equals(other.roomId) && key.equals(other.key)) {
                return true;
            }
            return false;
        } else if (version != other.version)
            return false;
        // Reached when either roomId is null. For example, two conversations without rooms, both
        // at version 7, are equal whatever their keys.
        return true;
    }

    public UserSummaryMsg appSummary;
    public String avatarKey;
    public String body;
    public String chatId;
    public String chatName;
    public short contentType;
    public long createTime;
    public String details;
    public String displayName;
    public int face;
    public ChatFileTransfer fileTransfer;
    public ExtendedEntry friend;
    public String fromId;
    public String jid;
    public String name;
    public String pending;
    public String revokerName;
    public long sendTime;
    public ImEntity sender;
    public String senderId;
    public String share;
    public long stamp;
    public int status;
    public String summary;
    public String targetId;
    public long time;
    public String url;
    public String userId;
    /** The list page the message was shown on (the chat's pageIndex when it arrived). */
    public int page;
}
