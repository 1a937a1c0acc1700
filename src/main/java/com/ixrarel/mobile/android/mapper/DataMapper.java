package com.ixrarel.mobile.android.mapper;

import com.ixrarel.mobile.android.db.message.Company;
import com.ixrarel.mobile.android.db.message.GroupActionMsg;
import com.ixrarel.mobile.android.db.message.GroupMsg;
import com.ixrarel.mobile.android.db.message.JGGroup;
import com.ixrarel.mobile.android.db.message.MucActionMsg;
import com.ixrarel.mobile.android.db.message.MucMsg;
import com.ixrarel.mobile.android.db.message.SucMsg;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.GroupMessage;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.ImNotice;
import com.ixrarel.mobile.android.model.ImSettings;

/**
 * Converts the stored rows of the message database to the chat's in-memory messages and back. A row's message id is
 * the message's key, its status the message's mode (13: revoked), its stamp the server time and its mtime the send
 * time. Each method gives null for null.
 */
public final class DataMapper {

    private DataMapper() {
    }

    private static long time(Long value) {
        return value == null ? 0L : value;
    }

    /** A stored single-chat message as the chat shows it. */
    public static ConversationInfo toConversationInfo(SucMsg row) {
        if (row == null) {
            return null;
        }
        ConversationInfo msg = new ConversationInfo();
        msg.recordId = row.getRecordId();
        msg.jid = row.getJid();
        msg.name = row.getUsername();
        msg.msgType = row.getType();
        msg.mode = (short) row.getStatus();
        msg.key = row.getMsgId();
        msg.stamp = time(row.getStamp());
        msg.sendTime = time(row.getMtime());
        msg.body = row.getMsg();
        msg.face = String.valueOf(row.getFace());
        msg.clientId = row.getClientId();
        if (row.sendStatus != null) {
            msg.state = row.sendStatus;
        }
        return msg;
    }

    /** A single-chat message as it is stored. */
    public static SucMsg toSucMsg(ConversationInfo msg) {
        if (msg == null) {
            return null;
        }
        SucMsg row = new SucMsg();
        row.setRecordId((int) msg.recordId);
        row.setJid(msg.jid);
        row.setUsername(msg.name);
        row.setType(msg.msgType);
        row.setStatus(msg.mode);
        row.setMsgId(msg.key);
        row.setStamp(msg.stamp);
        row.setMtime(msg.sendTime);
        row.setMsg(msg.body);
        if (msg.face != null && msg.face.matches("-?\\d+")) {
            row.setFace(Integer.parseInt(msg.face));
        }
        row.setClientId(msg.clientId);
        row.setSendStatus(msg.state);
        return row;
    }

    /** A stored room (MUC) message as the chat shows it. */
    public static ImChatBase toChatBase(MucMsg row) {
        if (row == null) {
            return null;
        }
        ImChatBase msg = new ImChatBase();
        msg.recordId = row.getRecordId();
        msg.roomId = row.getRoomId();
        msg.msgType = row.getType();
        msg.mode = (short) row.getStatus();
        msg.key = row.getMsgId();
        msg.time = time(row.getStamp());
        msg.sendTime = time(row.getMtime());
        msg.face = row.getFace();
        msg.body = row.getMsg();
        msg.senderId = row.getFromUid();
        msg.senderName = row.getFromName();
        msg.clientId = row.getClientId();
        msg.share = row.getShareContent();
        msg.shareInfo = row.getShareTitle();
        return msg;
    }

    /** A room message as it is stored. */
    public static MucMsg toMucMsg(ImChatBase msg) {
        if (msg == null) {
            return null;
        }
        MucMsg row = new MucMsg();
        row.setRecordId((int) msg.recordId);
        row.setRoomId(msg.roomId);
        row.setType(msg.msgType);
        row.setStatus(msg.mode);
        row.setMsgId(msg.key);
        row.setStamp(msg.time);
        row.setMtime(msg.sendTime);
        row.setFace(msg.face);
        row.setMsg(msg.body);
        row.setFromUid(msg.senderId);
        row.setFromName(msg.senderName);
        row.setClientId(msg.clientId);
        row.setShareContent(msg.share);
        row.setShareTitle(msg.shareInfo);
        return row;
    }

    /** A stored group message as the chat shows it. */
    public static ImGroupChat toChat(GroupMsg row) {
        if (row == null) {
            return null;
        }
        ImGroupChat msg = new ImGroupChat();
        msg.recordId = row.getId();
        msg.groupId = row.getGroupId();
        msg.msgType = (short) row.getType();
        msg.fromJid = row.getFromJid();
        msg.fromName = row.getFromName();
        msg.mode = (short) row.getStatus();
        msg.key = row.getMsgId();
        msg.time = time(row.getStamp());
        msg.sendTime = time(row.getMtime());
        msg.body = row.getMsg();
        msg.clientId = row.getClientId();
        return msg;
    }

    /** A group message as it is stored. */
    public static GroupMsg toGroupMsg(ImGroupChat msg) {
        if (msg == null) {
            return null;
        }
        GroupMsg row = new GroupMsg();
        row.setId((int) msg.recordId);
        row.setGroupId(msg.groupId);
        row.setType(msg.msgType);
        row.setFromJid(msg.fromJid);
        row.setFromName(msg.fromName);
        row.setStatus(msg.mode);
        row.setMsgId(msg.key);
        row.setStamp(msg.time);
        row.setMtime(msg.sendTime);
        row.setMsg(msg.body);
        row.setClientId(msg.clientId);
        return row;
    }

    /** The id under which a message's attachment is transferred; null without one. */
    public static String toClientId(ImEntity attachment) {
        return attachment == null ? null : attachment.taskId;
    }

    /** A stored group (its id is its jid) as the contacts show it. */
    public static ContactGroup toContactGroup(JGGroup row) {
        if (row == null) {
            return null;
        }
        ContactGroup group = new ContactGroup();
        group.jid = row.getGroupId();
        group.groupId = row.getGroupId();
        group.code = row.getGroupCode();
        group.name = row.getGroupName();
        group.groupName = row.getGroupName();
        group.title = row.getTitle();
        group.notice = row.getNotice();
        group.ownerName = row.getOwnerName();
        group.ownerJid = row.getOwnerJid();
        group.createTime = time(row.getCreateTime());
        group.memberCount = row.getMemberCount();
        group.memberLimit = row.getMemberLimit();
        group.status = row.getStatus();
        group.typeMode = row.getType();
        return group;
    }

    /** A stored room event (a member joined, left, the subject changed ...) as the chat shows it. */
    public static ImNotice toNotice(MucActionMsg row) {
        if (row == null) {
            return null;
        }
        ImNotice notice = new ImNotice();
        notice.recordId = row.getRecordId();
        notice.key = row.getMid();
        notice.roomId = row.getRoomId();
        notice.title = row.getRoomSubject();
        notice.msgType = row.getActionType();
        notice.senderId = row.getFromUid();
        notice.fromName = row.getFromName();
        notice.toName = row.getToName();
        notice.text = row.getMsg();
        notice.time = time(row.getStamp());
        notice.sendTime = time(row.getTime());
        return notice;
    }

    /** A stored group event as the chat shows it. */
    public static GroupMessage toGroupMessage(GroupActionMsg row) {
        if (row == null) {
            return null;
        }
        GroupMessage msg = new GroupMessage();
        msg.RecordID = row.getRecordId();
        msg.groupID = row.getGroupId();
        msg.MsgType = row.getActionType();
        msg.FromJID = row.getFromJid();
        msg.FromName = row.getFromName();
        msg.targetId = row.getToJid();
        msg.targetName = row.getToName();
        msg.PreMsgID = row.getPreMsgId();
        msg.Msg = row.getMsg();
        msg.Stamp = time(row.getStamp());
        msg.time = time(row.getMtime());
        return msg;
    }

    /** Fills a user's settings with the company that the user belongs to; nothing without one. */
    public static void copyMemberInto(Company company, ImSettings info) {
        if (company == null || info == null) {
            return;
        }
        info.corpId = company.getCompanyId();
        info.code2 = company.getCode();
        info.shortName = company.getShortName();
        info.orgVersion = company.getOrgVersion();
        if (company.getUserCount() != null) {
            info.userCount = company.getUserCount();
        }
    }
}
