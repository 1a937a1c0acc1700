/*
 * Serializable value object for one chat session in a conversation list: what it targets, its
 * title and icon, the last message and sender, unread count, draft, pin flag and several
 * timestamps. Nearly every member is a plain getter or setter over its own field. The few with
 * logic are the chat-type tests, the status setter that folds some codes into 0, the update-time
 * setter that can also move the expiry time, and the unread counter and presence checks.
 * setUpdateTime(long, boolean) is the only method that calls another member, setExpireTime.
 */
package com.ixrarel.mobile.android.conversation;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping fields changes it, and instances serialized earlier can then no longer be read back.
 */
public class ChatSession implements Serializable {
    private String title;
    private String content;
    /**
     * Null until setChatType is called; while null, both isGroup and isMuc return false.
     */
    private String chatType = null;
    private String targetId = null;
    /**
     * Starts as an empty string rather than null, as does lastSender, so a fresh session returns
     * "" for both.
     */
    private String lastMessage = "";
    private String lastSender = "";
    private int type;
    /**
     * Holds the value after setStatus has mapped it; since only setStatus assigns it, it never
     * holds 1, 2 or 6.
     */
    private int status = 0;
    private String icon = "";
    private long updateTime = 0;
    private int unreadCount = 0;
    private String groupName = null;
    private long sendTime;
    /**
     * Zero means no read time, and hasReadTime relies on that.
     */
    private long readTime = 0;
    private int mode = 0;
    private String extra;
    private String subtitle;
    private String draft; //草稿
    /**
     * 是否置顶
     */
    public Boolean pinned = false;
    private byte level = 1;
    private short sortOrder = 0;
    private long expireTime = 0;
    private byte syncState = 0;
    private String remark = "";
    private String senderId;
    private int msgStatus = 0;
    private short subType = 0;
    private byte atFlag = 0;
    private long topStamp = 0;
    private byte topStatus = 0;
    private String lastMessageId;

    /**
     * Boolean.FALSE unboxes to false, so the branch never runs; it only leaves a reference to Hack
     * in the class. The same block appears in each constructor of these classes.
     */
    public ChatSession() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    /**
     * Case-sensitive exact match on "group", so "Group" or " group" gives false, as does a null
     * chatType.
     */
    public boolean isGroup() {
        if (chatType != null)
            return chatType.equals("group");
        return false;
    }

    /**
     * Same test as isGroup but against "muc"; a session is never both, since chatType holds one
     * string.
     */
    public boolean isMuc() {
        if (chatType != null)
            return chatType.equals("muc");
        return false;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getLastSender() {
        return lastSender;
    }

    public void setLastSender(String lastSender) {
        this.lastSender = lastSender;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any other code is stored unchanged: setStatus(3) keeps 3, while setStatus(6) stores 0.
     */
    public void setStatus(int status) {
        // 状态 1、2、6 统一按 0 保存
        if (status == 1 || status == 2 || status == 6) {
            this.status = 0;
        } else {
            this.status = status;
        }
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * With forceModify true, the same timestamp also becomes the expiry time: setUpdateTime(5000,
     * true) leaves both getUpdateTime and getExpireTime at 5000. With false it acts like the
     * one-argument form and expireTime keeps its old value.
     */
    public void setUpdateTime(long updateTime, boolean forceModify) {
        this.updateTime = updateTime;
        if (forceModify) {
            setExpireTime(updateTime);
        }
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Replaces the count outright; addUnreadCount adds to it instead.
     */
    public void setUnreadCount(int count) {
        unreadCount = count;
    }

    /**
     * Adds to the current count with no bound or check: 3 plus 2 gives 5, a negative argument
     * lowers it and can take it below zero, and int overflow wraps.
     */
    public void addUnreadCount(int count) {
        unreadCount += count;
    }

    public byte getLevel() {
        return level;
    }

    public void setLevel(byte level) {
        this.level = level;
    }

    public short getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(short sortOrder) {
        this.sortOrder = sortOrder;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public byte getSyncState() {
        return syncState;
    }

    public void setSyncState(byte syncState) {
        this.syncState = syncState;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * A read time stored as exactly 0 cannot be told apart from one that was never set.
     */
    public boolean hasReadTime() {
        return readTime != 0;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both give false; a string of spaces counts as
     * present.
     */
    public boolean hasGroupName() {
        return !TextUtils.isEmpty(groupName);
    }

    public String getGroupName() {
        return groupName;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public short getSubType() {
        return subType;
    }

    public void setSubType(short subType) {
        this.subType = subType;
    }

    public byte getAtFlag() {
        return atFlag;
    }

    public void setAtFlag(byte atFlag) {
        this.atFlag = atFlag;
    }

    public long getTopStamp() {
        return topStamp;
    }

    public void setTopStamp(long topStamp) {
        this.topStamp = topStamp;
    }

    public byte getTopStatus() {
        return topStatus;
    }

    public void setTopStatus(byte topStatus) {
        this.topStatus = topStatus;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    /** The id of the session's last message (the MsgID of its row), which a read receipt names. */
    public String getLastMessageId() {
        return lastMessageId;
    }

    public void setLastMessageId(String lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    /** The system notification that the session's messages are shown under: NotifyBroadCast posts every message notification as 1. */
    public int getNotifyId() {
        return 1;
    }
}
