package com.ixrarel.mobile.android.mapper;

import com.ixrarel.mobile.android.db.message.Company;
import com.ixrarel.mobile.android.db.message.Contact;
import com.ixrarel.mobile.android.db.message.Dept;
import com.ixrarel.mobile.android.db.message.VCard;
import com.ixrarel.mobile.android.model.ContactInfo2;
import com.ixrarel.mobile.android.db.message.GroupContact;
import com.ixrarel.mobile.android.db.message.UserGroup;
import com.ixrarel.mobile.android.model.FolderEntry;
import com.ixrarel.mobile.android.model.ImDeptInfo;
import com.ixrarel.mobile.android.schema.entity.SchemaEntry;
import com.ixrarel.mobile.android.db.message.MobileFriend;
import com.ixrarel.mobile.android.model.ContactDetail;
import com.ixrarel.mobile.android.db.message.FriendNotificationMsg;
import com.ixrarel.mobile.android.model.FriendApplyItem;
import com.ixrarel.mobile.android.db.message.OtherContact;
import com.ixrarel.mobile.android.db.message.UnionCompany;
import com.ixrarel.mobile.android.db.message.UnionTitle;
import com.ixrarel.mobile.android.model.ApplicationEntry;
import com.ixrarel.mobile.android.model.CompanyRecord;
import com.ixrarel.mobile.android.model.ContactEntryExt;
import com.ixrarel.mobile.android.model.ExtendedEntry;
import com.ixrarel.mobile.android.model.CompanyInfo;
import com.ixrarel.mobile.android.model.ImFileMessage;
import com.ixrarel.mobile.android.model.ImImageMessage;
import com.ixrarel.mobile.android.model.OrgEntry;
import com.ixrarel.mobile.android.model.TreeNode;
import com.ixrarel.mobile.android.db.message.Contact2;
import com.ixrarel.mobile.android.db.message.EnterpriseMsg;
import com.ixrarel.mobile.android.db.message.FileTransferTask;
import com.ixrarel.mobile.android.db.message.GroupMember;
import com.ixrarel.mobile.android.db.message.GroupNotificationMsg;
import com.ixrarel.mobile.android.db.message.ImgTask;
import com.ixrarel.mobile.android.db.message.MucRoom;
import com.ixrarel.mobile.android.db.message.SummaryMsg;
import com.ixrarel.mobile.android.db.message.SysMsg;
import com.ixrarel.mobile.android.db.message.VoiceTask;
import com.ixrarel.mobile.android.model.CorpNotice;
import com.ixrarel.mobile.android.model.GroupEntry;
import com.ixrarel.mobile.android.model.GroupMemberRef;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.ImRemoteContact;
import com.ixrarel.mobile.android.model.ImageEntity;
import com.ixrarel.mobile.android.model.OrgTreeNode;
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
import com.ixrarel.mobile.android.model.KeyValue;
import com.ixrarel.mobile.android.db.message.CompanyResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts the stored rows of the message database to the chat's in-memory messages and back. A row's message id is
 * the message's key, its status the message's mode (13: revoked), its stamp the server time and its mtime the send
 * time; a single chat's, a room's or a group's message read back carries its record id as its version (the chat matches a revoke by it),
 * its client id also as chatId and its stamp also as time and lastActive (the names the chat screen reads). Each method gives null for null.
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
        msg.version = msg.recordId = row.getRecordId();
        msg.sourceUrl = msg.jid = row.getJid(); // the chat's peer (the chat takes a page by it)
        msg.name = row.getUsername();
        msg.direction = row.getType(); // Type: 1 the user's own, 2 received (as the search index reads it)
        msg.mode = (short) row.getStatus();
        msg.key = row.getMsgId();
        msg.time = msg.lastActive = msg.stamp = time(row.getStamp());
        msg.sendTime = time(row.getMtime());
        msg.body = row.getMsg();
        msg.face = row.getFace();
        msg.roomName = msg.chatId = msg.clientId = row.getClientId();
        if (row.sendStatus != null) {
            msg.state = row.sendStatus;
        }
        if (msg.state == 0) {
            msg.state = msg.direction; // no column keeps it: 1 the user's own (the menu offers its revoke), 2 received
        }
        msg.revokerName = msg.name; // a received message is revoked by its sender (its revoked row names them)
        return msg;
    }

    /**
     * A chat location's place as it is kept beside its message (MU_UserLocation, as findLocation reads it: owner the
     * sender's id, kind 1 a single chat's); updateAttachmentTask names the message's row.
     */
    public static com.ixrarel.mobile.android.db.message.UserLocation toUserLocation(
            com.ixrarel.mobile.android.model.LocationInfo place, String owner) {
        com.ixrarel.mobile.android.db.message.UserLocation row = new com.ixrarel.mobile.android.db.message.UserLocation();
        row.setUid(owner);
        row.setCid("1");
        row.setLatitude(place.latitude);
        row.setLongitue(place.longitude);
        row.setLocationType(place.type);
        row.setTimestamp(place.timestamp != 0 ? place.timestamp : System.currentTimeMillis());
        row.setText(place.text);
        return row;
    }

    /** A kept place as the chat's location row shows it. */
    public static com.ixrarel.mobile.android.model.GeoLocation toGeoLocation(com.ixrarel.mobile.android.db.message.UserLocation row) {
        if (row == null) {
            return null;
        }
        com.ixrarel.mobile.android.model.GeoLocation place = new com.ixrarel.mobile.android.model.GeoLocation();
        place.latitude = row.getLatitude();
        place.longitude = row.getLongitue();
        place.type = row.getLocationType();
        place.address = row.getText();
        return place;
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
        row.setType(msg.direction);
        row.setStatus(msg.mode);
        row.setMsgId(msg.key);
        row.setStamp(msg.stamp);
        row.setMtime(msg.sendTime);
        row.setMsg(msg.body);
        row.setFace(msg.face);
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
        msg.version = msg.recordId = row.getRecordId();
        msg.title = row.getRoomId();
        msg.direction = row.getType(); // as a single chat's
        msg.mode = (short) row.getStatus();
        msg.key = row.getMsgId();
        msg.time = msg.lastActive = time(row.getStamp());
        msg.sendTime = time(row.getMtime());
        msg.face = row.getFace();
        msg.body = row.getMsg();
        msg.senderId = row.getFromUid();
        msg.senderName = row.getFromName();
        msg.roomName = msg.clientId = row.getClientId();
        msg.share = row.getShareContent();
        msg.shareInfo = row.getShareTitle();
        if (row.getActiveRevoke() == 1) {
            msg.state = 1; // revoked by the user: the user's own (its revoked row says "you")
        } else if (msg.mode == 13) {
            msg.state = 2; // revoked by its sender, whom its revoked row names
            msg.revokerName = msg.senderName;
        }
        return msg;
    }

    /** A room message as it is stored. */
    public static MucMsg toMucMsg(ImChatBase msg) {
        if (msg == null) {
            return null;
        }
        MucMsg row = new MucMsg();
        row.setRecordId((int) msg.recordId);
        row.setRoomId(msg.title);
        row.setType(msg.direction);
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
        // rank: the message's own number (its record id), by which the chat's merge tells one message from another
        msg.rank = msg.version = msg.recordId = row.getId();
        msg.subject = msg.groupId = row.getGroupId(); // subject: the group its sender names (gid), as a sent one has it
        msg.msgType = (short) row.getType();
        msg.fromJid = row.getFromJid();
        msg.senderName = msg.fromName = row.getFromName(); // the received row shows senderName
        // the user's own (the send keeps the user's jid or id as fromJid) shows on the right and may be revoked (state 1);
        // another member's on the left
        String self = com.ixrarel.mobile.android.config.session.UserSession.getInstance().getJid();
        boolean own = msg.fromJid != null && (msg.fromJid.equals(self)
                || msg.fromJid.equals(com.ixrarel.mobile.android.config.session.UserSession.getInstance().getUserId()));
        msg.direction = own ? 1 : 2;
        msg.state = own ? 1 : msg.state;
        // its kind: the face that the user's own keeps it in (sendGroupMessage; a file's upload end marks its status 6,
        // FileTransferControl), else the status; a revoked one (13) stays so
        msg.mode = (short) (row.getFace() != 0 && row.getStatus() != 13 ? row.getFace() : row.getStatus());
        if (!own && msg.mode == 13) {
            msg.state = 2; // a member's revoked by its sender, whom its revoked row names
            msg.revokerName = msg.fromName;
        }
        msg.key = row.getMsgId();
        msg.time = msg.lastActive = time(row.getStamp());
        msg.sendTime = time(row.getMtime());
        msg.body = row.getMsg();
        msg.roomName = msg.clientId = row.getClientId();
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
        group.unread = row.getMemberCount();
        group.total = row.getMemberLimit();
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

    // ---- the chat data stores of app2 (ChatDataManager, GroupCache, ContactCache, ConversationStore) ----

    /** A stored contact of the company (uid@cid is its jid); with its card text when withCard is set. */
    public static ImLocContact toContactEntity(Contact2 row, boolean withCard) {
        if (row == null) {
            return null;
        }
        ImLocContact contact = new ImLocContact();
        contact.uid = row.getUserId();
        contact.id = row.getUserId();
        // the key that a group's members are kept under (SyncManager), as a user of another company's account is
        contact.key = row.getUserId();
        contact.name = row.getName();
        // the name that the chat's title and the screens show (displayName), as a card's and a friend's carry it
        contact.displayName = row.getName();
        contact.account = row.getAccount();
        contact.mobile = row.getMobile();
        contact.email = row.getEmail();
        contact.note = row.getSignature();
        contact.department = row.getDeptId();
        contact.sortOrder = row.getFOrder();
        contact.sortIndex = row.getOrderInDept();
        contact.token = row.getKeywords();
        contact.photo = row.getPhotoPath();
        contact.userType = row.getUserType();
        contact.accessFlag = row.getMsgNotifyStatus();
        if (row.getStatus() != null) {
            contact.status = row.getStatus();
        }
        if (row.getUserId() != null && row.getCompanyId() != null) {
            contact.title = row.getUserId() + "@" + row.getCompanyId();
            contact.jid = contact.title;
            contact.domain = row.getCompanyId();
        }
        if (withCard) {
            contact.profile = row.getVCardInfo();
        }
        return contact;
    }

    /** A stored app message summary (the ixrarel channel's entries) as the message list shows it. */
    public static GroupMessage toGroupMessage(SummaryMsg row) {
        if (row == null) {
            return null;
        }
        GroupMessage msg = new GroupMessage();
        msg.RecordID = row.getRecordId();
        msg.targetId = row.getModuleId();
        msg.targetName = row.getModuleName();
        msg.FromJID = row.getOperatorJid();
        msg.FromName = row.getOperator();
        msg.content = row.getMsgTitle();
        msg.Msg = row.getMsgContent();
        msg.PreMsgID = row.getMid();
        msg.state = row.getUnreadCount();
        msg.Stamp = time(row.getStamp());
        msg.time = msg.Stamp;
        return msg;
    }

    /** A stored system message as the system conversation shows it. */
    public static GroupEntry toGroupEntry(SysMsg row) {
        if (row == null) {
            return null;
        }
        GroupEntry entry = new GroupEntry();
        entry.id = row.getMid();
        entry.noticeTitle = row.getSubject();
        entry.text = row.getMsg();
        entry.content = row.getMsg();
        entry.status = row.getStatus();
        entry.msgType = row.getMsgType();
        entry.subType = row.getMsgSubType();
        // as the notices' list reads them: its kind, state (the kind's case) and text
        entry.kind = row.getMsgType();
        entry.state = row.getMsgSubType();
        entry.key = row.getMsg();
        entry.time = time(row.getStamp());
        entry.createTime = time(row.getMtime());
        entry.version = row.getRecordId();
        entry.flag = row.getStatus();
        return entry;
    }

    /** A stored group notification (a request to join, an invitation ...) as the notify list shows it. */
    public static ImRemoteContact toRemoteContact(GroupNotificationMsg row) {
        if (row == null) {
            return null;
        }
        ImRemoteContact notice = new ImRemoteContact();
        notice.msgId = row.getMsgId();
        // as the notice list (RecvMsgListAdapter) reads it: the group (jid, name), its name (photo; an invitation's
        // text names it where the group is not held), who did it (mobile, email), the action (state: 1 an
        // invitation, 10 a request with its reason), its handling (type: 0 open, 3 accepted, 4 declined) and
        // whether it is new (flag 1) or seen (2)
        notice.jid = notice.name = notice.groupId = row.getGroupId();
        notice.photo = notice.groupName = row.getGroupName() != null || row.getMsgType() == 10 ? row.getGroupName() : row.getMsg();
        notice.mobile = notice.account = row.getFromJid();
        notice.email = notice.userName = notice.senderName = row.getFromName();
        notice.description = notice.reason = row.getMsgType() == 10 ? row.getMsg() : null;
        notice.state = row.getMsgType();
        notice.type = (short) row.getStatus();
        notice.flag = row.getProcessStatus();
        notice.time = time(row.getStamp());
        notice.version = row.getRecordId();
        return notice;
    }

    /** The stored row of a group notice (see {@link #toRemoteContact}): an invitation keeps the group's name as its text. */
    public static GroupNotificationMsg toGroupNotificationMsg(ImRemoteContact notice) {
        GroupNotificationMsg row = new GroupNotificationMsg();
        row.setGroupId(notice.jid);
        row.setMsgId(notice.msgId);
        row.setMsgType(notice.state);
        row.setStatus(notice.type);
        row.setProcessStatus(notice.flag);
        row.setFromJid(notice.mobile);
        row.setFromName(notice.email);
        row.setMsg(notice.state == 10 ? notice.description : notice.photo);
        row.setStamp(notice.time);
        row.setMtime(notice.time);
        return row;
    }

    /** The latest enterprise message of the union companies: the union conversation's entry. */
    public static CorpNotice toCorpNotice(EnterpriseMsg row) {
        if (row == null) {
            return null;
        }
        CorpNotice notice = new CorpNotice();
        notice.corpName = row.getCompanyName();
        notice.corpUserName = row.getFromName();
        notice.corpNotice = row.getMsg();
        return notice;
    }

    /** A stored file transfer as an attachment (its task id is its id; its path the local file). */
    public static ImEntity toEntity(FileTransferTask row) {
        if (row == null) {
            return null;
        }
        ImEntity entity = new ImEntity();
        fillEntity(entity, row.getTaskId(), row.getSid(), row.getType(), row.getStatus(), row.getFileType(),
                row.getFileName(), row.getFilePath(), row.getFileSize(), row.getSender(), row.getSendTime());
        return entity;
    }

    /** A stored image transfer; its image type is the size (original, thumbnail) of the image. */
    public static ImEntity toEntity(ImgTask row) {
        if (row == null) {
            return null;
        }
        ImageEntity entity = new ImageEntity();
        fillEntity(entity, row.getTaskId(), row.getSid(), row.getType(), row.getStatus(), row.getFileType(),
                row.getFileName(), row.getFilePath(), row.getFileSize(), row.getSender(), row.getSendTime());
        entity.key = row.getImgId();
        entity.sizeType = row.getImgType();
        return entity;
    }

    /** A stored voice transfer. */
    public static ImEntity toEntity(VoiceTask row) {
        if (row == null) {
            return null;
        }
        ImEntity entity = new ImEntity();
        fillEntity(entity, row.getTaskId(), row.getSid(), row.getTaskType(), row.getStatus(), row.getFileType(),
                row.getFileName(), row.getFilePathName(), row.getFileSize(), row.getSenderJid(), row.getSendTime());
        entity.key = row.getImgId();
        return entity;
    }

    /**
     * A chat file's task as it is stored (FileTransControl.saveTask): its server file id is the sid and its flag the
     * status (as AccountStore.saveToken writes them), sex the direction (1 send, 2 receive), state the chat's form
     * (1 chat, 2 room: the room its description), category the kind; the file's name, local path, size and desc.
     */
    public static FileTransferTask toTaskRecord(ImEntity entity) {
        FileTransferTask row = new FileTransferTask();
        row.setTaskId(entity.id);
        row.setSid(entity.name);
        row.setType(entity.sex);
        row.setStatus(entity.flag);
        row.setFormType(entity.state);
        row.setRoomId(entity.description);
        row.setSender(entity.email);
        row.setSenderName(entity.phone);
        row.setSendTime(entity.createTime);
        row.setFileType(entity.category);
        if (entity.detail != null) {
            row.setFileName(entity.detail.jid);
            row.setFilePath(entity.detail.name);
            row.setFileSize(entity.detail.createTime);
            row.setFileModifyTime(entity.detail.updateTime);
            row.setFileDesc(entity.detail.remark);
        }
        return row;
    }

    /** A picture's task beside it: its image id (title) and size kind (width: 1 thumbnail, 2 original, 3 compressed). */
    public static com.ixrarel.mobile.android.db.message.TaskImage toUserRecord(com.ixrarel.mobile.android.model.ImUserEntity entity) {
        com.ixrarel.mobile.android.db.message.TaskImage row = new com.ixrarel.mobile.android.db.message.TaskImage();
        row.setTaskId(entity.id);
        row.setImgId(entity.title);
        row.setImgType(entity.width);
        return row;
    }

    /** A voice's task beside it: played (rank) and its length in seconds (grade). */
    public static com.ixrarel.mobile.android.db.message.TaskVoice toGroupRecord(com.ixrarel.mobile.android.model.ImGroupEntity entity) {
        com.ixrarel.mobile.android.db.message.TaskVoice row = new com.ixrarel.mobile.android.db.message.TaskVoice();
        row.setTaskId(entity.id);
        row.setPlayStatus(entity.rank);
        row.setTotalTime(entity.grade);
        row.setImgId(entity.url);
        return row;
    }

    private static void fillEntity(ImEntity entity, String taskId, String sid, int type, int status, int fileType,
            String name, String path, long size, String sender, Long sendTime) {
        entity.id = taskId;
        entity.taskId = taskId;
        entity.fileId = sid;
        entity.transferType = type;
        entity.status = status;
        entity.fileType = (byte) fileType;
        entity.name = name;
        entity.file = path;
        entity.size = size;
        entity.createUser = sender;
        entity.createTime = time(sendTime);
    }

    /** A member of a discussion group as it is stored. */
    public static GroupMember toGroupRecord(GroupMemberRef member) {
        if (member == null) {
            return null;
        }
        GroupMember row = new GroupMember();
        row.setName(member.name);
        if (member.user != null) {
            row.setJid(member.user.title);
        }
        return row;
    }

    /** A group as it is stored (the reverse of toContactGroup). */
    public static JGGroup toGroupRecord(ContactGroup group) {
        if (group == null) {
            return null;
        }
        JGGroup row = new JGGroup();
        row.setGroupId(group.groupId != null ? group.groupId : group.jid);
        row.setGroupCode(group.code);
        row.setGroupName(group.groupName != null ? group.groupName : group.name);
        row.setTitle(group.title);
        row.setNotice(group.notice);
        row.setOwnerName(group.ownerName);
        row.setOwnerJid(group.ownerJid);
        row.setCreateTime(group.createTime);
        row.setMemberCount(group.unread);
        row.setMemberLimit(group.total);
        row.setStatus(group.status);
        row.setType(group.typeMode);
        return row;
    }

    /** A stored discussion room (muc): its id is the node's title, its admin the owner. */
    public static OrgTreeNode toOrgTreeNode(MucRoom row) {
        if (row == null) {
            return null;
        }
        OrgTreeNode node = new OrgTreeNode();
        node.title = row.getRoomId();
        node.id = row.getRoomId();
        node.nodeType = "muc"; // the message list's row kind of a room (MessageItemFactory.convertMuc)
        node.ownerId = row.getAdminUid();
        node.ownerName = row.getAdminName();
        node.type = row.getStatus();
        node.setLabel(row.getSubject());
        node.createTime = time(row.getStartTime());
        node.sequence = node.createTime;
        node.modifyTime = time(row.getEndTime());
        node.code = row.getLastMsgId();
        node.updateTime = time(row.getMsgStamp());
        node.hint = row.getMsgContent();
        node.visible = row.getMsgNotifyStatus() == 0;
        return node;
    }

    /** A discussion room as it is stored (the reverse of toOrgTreeNode). */
    public static MucRoom toSettingRecord(OrgTreeNode node) {
        if (node == null) {
            return null;
        }
        MucRoom row = new MucRoom();
        row.setRoomId(node.title);
        row.setAdminUid(node.ownerId);
        row.setAdminName(node.ownerName);
        row.setStatus(node.type);
        row.setSubject(node.getLabel());
        row.setStartTime(node.createTime);
        row.setEndTime(node.modifyTime);
        row.setLastMsgId(node.code);
        row.setMsgStamp(node.updateTime);
        row.setMsgContent(node.hint);
        row.setMsgNotifyStatus(node.visible ? 0 : 1);
        return row;
    }

    // ---- the org and contact rows that logic/login2/LoginController loads ----

    /** A stored department: of the user's own company (ImFileMessage) when own is set, else of another company. */
    public static TreeNode toTreeNode(Dept row, boolean own) {
        if (row == null) {
            return null;
        }
        TreeNode node;
        if (own) {
            ImFileMessage dept = new ImFileMessage();
            dept.parentId = row.getParentDeptId();
            dept.sortOrder = row.getForder();
            if (row.getUserCount() != null) {
                dept.memberCount = row.getUserCount();
            }
            // its members stored here (OrgRepository.listMembers' status 1: as many as the row counts) are loaded with it
            dept.memberFlag = row.getStatus() != null && row.getStatus() == 1 ? 1 : 0;
            node = dept;
        } else {
            node = new ContactEntryExt();
        }
        node.id = row.getDeptId();
        // the lists know a department by its code ("0": the placeholder of members without one)
        node.code = row.getDeptId();
        node.name = row.getName();
        node.order = row.getForder();
        node.expanded = row.getExpandStatus() == 1;
        if (row.getUserCount() != null) {
            node.memberTotal = row.getUserCount();
            // the department's total: its own members here, its descendants' added as the tree is built
            // (LoginController.updateNodeLevel)
            node.totalCount = row.getUserCount();
        }
        if (row.getStatus() != null) {
            node.status = row.getStatus().byteValue();
        }
        return node;
    }

    /** The stored row of a department (logic/message/MessageSyncHandler's org sync; the inverse of toTreeNode). */
    public static Dept toDept(TreeNode node) {
        if (node == null) {
            return null;
        }
        Dept row = new Dept();
        row.setDeptId(node.id);
        if (node instanceof ImFileMessage) {
            ImFileMessage dept = (ImFileMessage) node;
            row.setParentDeptId(dept.parentId);
            if (dept.company != null) {
                row.setCompanyId(dept.company.corpId != null ? dept.company.corpId : dept.company.id);
            }
        }
        row.setName(node.name);
        row.setForder(node.order);
        row.setExpandStatus(node.expanded ? 1 : 0);
        row.setUserCount(node.memberTotal);
        row.setStatus(node.status);
        return row;
    }

    /**
     * The stored row of a company (the inverse of copyMemberInto): its id, code, names, version and user count; the
     * settings of the user's own company (ImSettings) carry its resources too (its preferences: resource id, value).
     * The flag is false at each of MessageSyncHandler's calls (the org sync stores no more than these).
     */
    public static Company toCompany(CompanyInfo info, boolean full) {
        if (info == null) {
            return null;
        }
        Company row = new Company();
        row.setCompanyId(info instanceof ImSettings && ((ImSettings) info).corpId != null ? ((ImSettings) info).corpId : info.id);
        row.setCode(info.code2);
        row.setFullName(info.name);
        row.setShortName(info.shortName);
        row.setOrgVersion(info.orgVersion);
        row.setUserCount(info.userCount);
        row.setForder(info.order);
        if (info instanceof ImSettings) {
            List<CompanyResource> resources = new ArrayList<>();
            for (KeyValue kv : ((ImSettings) info).preferences.entries) {
                resources.add(new CompanyResource(kv.key, row.getCompanyId(), kv.value));
            }
            row.setDepartments(resources);
        }
        return row;
    }

    /** The stored row of a title (group) of the company (the inverse of toTitle). */
    public static UnionTitle toUnionTitle(OrgEntry title) {
        if (title == null) {
            return null;
        }
        UnionTitle row = new UnionTitle();
        row.setTitleId(title.id);
        row.setName(title.name);
        row.setForder(title.order);
        row.setUserCount(title.memberCount);
        row.setStatus(title.status);
        return row;
    }

    /** A stored title (group) of a company: of the user's own company (ImImageMessage) when own is set. */
    public static OrgEntry toTitle(UnionTitle row, boolean own) {
        if (row == null) {
            return null;
        }
        OrgEntry title = own ? new ImImageMessage() : new ApplicationEntry();
        title.id = row.getTitleId();
        title.name = row.getName();
        title.order = row.getForder();
        title.memberCount = row.getUserCount();
        if (row.getStatus() != null) {
            title.status = row.getStatus().byteValue();
        }
        return title;
    }

    /** A stored company of the user's union (another company whose contacts the user sees). */
    public static CompanyRecord toCompanyRecord(UnionCompany row) {
        if (row == null) {
            return null;
        }
        CompanyRecord company = new CompanyRecord();
        company.id = row.getCompanyId();
        company.code = row.getCode();
        company.name = row.getFullName();
        company.companyName = row.getFullName();
        company.shortName = row.getShortName();
        company.orgVersion = row.getOrgVersion();
        company.order = row.getForder();
        company.userCount = row.getUserCount();
        company.memberCount = row.getUserCount();
        company.memberFlag = row.getLocalFlag();
        company.phone = row.getTelVoice();
        if (row.getStatus() != null) {
            company.status = row.getStatus().byteValue();
        }
        return company;
    }

    /** A stored contact of another company (uid@cid is its jid); its keywords are the sort key. */
    public static ExtendedEntry toChatEntry(OtherContact row) {
        if (row == null) {
            return null;
        }
        ExtendedEntry entry = new ExtendedEntry();
        entry.id = row.getUserId();
        entry.uid = row.getUserId();
        entry.name = row.getUserName();
        entry.userType = row.getUserType();
        entry.mobile = row.getMobile();
        entry.email = row.getEmail();
        entry.sortKey = row.getKeywords();
        entry.sortOrder = row.getForder();
        entry.status = row.getStatus();
        entry.note = row.getSignature();
        entry.accessFlag = row.getMsgNotifyStatus();
        if (row.getUserId() != null && row.getCompanyId() != null) {
            entry.jid = row.getUserId() + "@" + row.getCompanyId();
        }
        return entry;
    }

    /** The stored row of a contact of another company (the company is the jid's domain). */
    public static OtherContact toChatRecord(ExtendedEntry entry) {
        if (entry == null) {
            return null;
        }
        OtherContact row = new OtherContact();
        String uid = entry.uid != null ? entry.uid : entry.id;
        String cid = null;
        if (entry.jid != null && entry.jid.indexOf('@') > 0) {
            uid = entry.jid.substring(0, entry.jid.indexOf('@'));
            cid = entry.jid.substring(entry.jid.indexOf('@') + 1);
        }
        row.setUserId(uid);
        row.setCompanyId(cid);
        row.setUserName(entry.name);
        row.setUserType(entry.userType);
        row.setMobile(entry.mobile);
        row.setEmail(entry.email);
        row.setKeywords(entry.sortKey);
        row.setForder(entry.sortOrder);
        row.setStatus(entry.status);
        row.setSignature(entry.note);
        row.setMsgNotifyStatus(entry.accessFlag);
        return row;
    }

    // ---- the friend notices of logic/dispatch/FriendManager ----

    /**
     * A stored friend notice as the invite list shows it: its row id is the record id, its message id the request
     * id, its error code the direction (what FriendRepository.updateState writes) and its process status the state.
     */
    public static FriendApplyItem toInvite(FriendNotificationMsg row) {
        if (row == null) {
            return null;
        }
        FriendApplyItem item = new FriendApplyItem();
        item.recordId = row.getId();
        item.requestId = row.getMid();
        item.msgId = row.getMid();
        item.direction = row.getErrorCode();
        item.state = row.getProcessStatus();
        item.type = row.getMsgSubType();
        item.jid = row.getFromJid();
        item.uid = row.getFromName();
        item.name = row.getFromName();
        item.readFlag = row.getStatus();
        item.message = row.getMsg();
        item.time = time(row.getStamp());
        item.company = row.getCompanyId();
        item.companyName = row.getCompanyName();
        item.companyVerified = row.getCertFlag();
        return item;
    }

    /** The stored row of a friend notice (see {@link #toInvite}). */
    public static FriendNotificationMsg toInviteEntity(FriendApplyItem item) {
        if (item == null) {
            return null;
        }
        FriendNotificationMsg row = new FriendNotificationMsg();
        row.setId((int) item.recordId);
        row.setMid(item.requestId);
        row.setErrorCode(item.direction);
        row.setProcessStatus(item.state);
        // a request received: the kind of row that FriendRepository's getEntry and setRange select by its sender
        row.setMsgSubType(4);
        row.setFromJid(item.jid);
        row.setFromName(item.uid);
        row.setStatus(item.readFlag);
        row.setMsg(item.message);
        row.setStamp(item.time);
        row.setMtime(item.time);
        row.setCompanyId(item.company);
        row.setCompanyName(item.companyName);
        row.setCertFlag(item.companyVerified);
        return row;
    }

    /**
     * The stored row of a company of the user's union (see {@link #toCompanyRecord}); local says whether its
     * contacts are stored here (the row's local flag, the record's member flag).
     */
    public static UnionCompany toCompanyEntity(CompanyRecord company, boolean local) {
        if (company == null) {
            return null;
        }
        UnionCompany row = new UnionCompany();
        row.setCompanyId(company.id);
        row.setCode(company.code);
        row.setFullName(company.companyName != null ? company.companyName : company.name);
        row.setShortName(company.shortName);
        row.setOrgVersion(company.orgVersion);
        row.setForder(company.order);
        row.setUserCount(company.userCount);
        row.setTelVoice(company.phone);
        row.setStatus(company.status);
        row.setLocalFlag(local ? 1 : 0);
        return row;
    }

    /** A stored phone contact as the phone-friend match reads it (its code is the mobile number's hash). */
    public static ContactDetail toMobileContact(MobileFriend row) {
        if (row == null) {
            return null;
        }
        ContactDetail contact = new ContactDetail();
        contact.contactName = row.getMobileName();
        contact.mobile = row.getMobile();
        contact.mobileHash = row.getCode();
        contact.userName = row.getJName();
        contact.jid = row.getJid();
        contact.status = row.getStatus();
        return contact;
    }

    /** The stored row of a phone contact (see {@link #toMobileContact}). */
    public static MobileFriend toMobileFriend(ContactDetail contact) {
        if (contact == null) {
            return null;
        }
        MobileFriend row = new MobileFriend();
        row.setMobileName(contact.contactName);
        row.setMobile(contact.mobile);
        row.setCode(contact.mobileHash);
        row.setJName(contact.userName);
        row.setJid(contact.jid);
        row.setStatus(contact.status);
        return row;
    }

    /** A stored user-defined group: its id is also its code, its member count the role, its version deptName (what SyncManager compares). */
    public static ImDeptInfo toDeptInfo(UserGroup row) {
        if (row == null) {
            return null;
        }
        ImDeptInfo group = new ImDeptInfo();
        group.id = row.getGroupId();
        group.name = row.getName();
        group.deptName = row.getName();
        group.memberCount = row.getUserCount();
        group.count = row.getUserCount();
        group.position = row.getSortOrder();
        group.order = row.getSortOrder();
        group.code = row.getGroupId();
        group.role = row.getUserCount();
        group.deptName = row.getVersion();
        group.status = (byte) row.getStatus();
        return group;
    }

    /**
     * The stored row of a user-defined group (logic/sync/SyncManager): its id is the code, its member count the role,
     * its version the name SyncManager keeps it under (deptName), its order and state as they stand.
     */
    public static UserGroup toUserGroup(ImDeptInfo group) {
        if (group == null) {
            return null;
        }
        UserGroup row = new UserGroup();
        row.setGroupId(group.code);
        row.setName(group.name);
        row.setUserCount(group.role);
        row.setVersion(group.deptName);
        row.setSortOrder(group.order);
        row.setStatus(group.status);
        return row;
    }

    /**
     * A stored member of a role group as the member lookup takes it: the table name is the user id, the column type
     * the company id, the column name the department id, the name the group id.
     */
    public static SchemaEntry toSchemaEntry(GroupContact row) {
        if (row == null) {
            return null;
        }
        SchemaEntry entry = new SchemaEntry();
        entry.tableName = row.getUserId();
        entry.columnType = row.getCompanyId();
        entry.columnName = row.getDeptId();
        entry.name = row.getGroupId();
        entry.length = row.getForder();
        if (row.getUserType() != null) {
            entry.flag = row.getUserType().byteValue();
        }
        return entry;
    }

    /** A stored contact of a union company (uid@cid is its jid); its keywords are the sort key. */
    public static FolderEntry toFolderEntry(Contact row) {
        if (row == null) {
            return null;
        }
        FolderEntry entry = new FolderEntry();
        entry.id = row.getUserId();
        entry.uid = row.getUserId();
        entry.name = row.getName();
        entry.mobile = row.getMobile();
        entry.email = row.getEmail();
        entry.sortKey = row.getKeywords();
        entry.sortOrder = row.getFOrder();
        entry.note = row.getSignature();
        entry.accessFlag = row.getMsgNotifyStatus();
        if (row.getStatus() != null) {
            entry.status = row.getStatus();
        }
        if (row.getUserId() != null && row.getCompanyId() != null) {
            entry.jid = row.getUserId() + "@" + row.getCompanyId();
        }
        return entry;
    }

    /** A user's stored card as the card screens read it (the inverse of toVcardEntity); an empty card for none. */
    public static ContactInfo2 toContactCard(VCard row) {
        ContactInfo2 card = new ContactInfo2();
        if (row == null) {
            return card;
        }
        card.jid = row.getJid();
        card.userType = row.getVcardType();
        card.companyName = row.getUnOrgName();
        card.departmentName = row.getUnOrgDept();
        card.jobTitle = row.getUnOrgTitle();
        card.name = row.getName();
        card.displayName = row.getName();
        card.accountName = row.getAccount();
        card.gender = row.getGender();
        card.mobile = row.getMobile();
        card.telephone = row.getWorkVoice();
        card.telephoneExt = row.getWorkExt();
        card.email = row.getWorkEmail();
        card.photoType = row.getPhotoType();
        card.photoPath = row.getPhotoFilePath();
        return card;
    }

    /** The stored card of a user (its company, department and title as the card shows them). */
    public static VCard toVcardEntity(ContactInfo2 card) {
        if (card == null) {
            return null;
        }
        VCard row = new VCard();
        row.setJid(card.jid);
        row.setVcardType(card.userType);
        row.setUnOrgName(card.companyName);
        row.setUnOrgDept(card.departmentName);
        row.setUnOrgTitle(card.jobTitle);
        row.setName(card.displayName != null ? card.displayName : card.name);
        row.setAccount(card.accountName);
        row.setGender(card.gender);
        row.setMobile(card.mobile);
        row.setWorkVoice(card.telephone);
        row.setWorkExt(card.telephoneExt);
        row.setWorkEmail(card.email);
        row.setPhotoType(card.photoType);
        row.setPhotoFilePath(card.photoPath);
        return row;
    }
}
