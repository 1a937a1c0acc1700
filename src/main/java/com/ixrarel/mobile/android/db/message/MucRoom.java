/*
 * Holds one group-chat room's data as private fields with getters and setters: the room ID, the
 * administrator's UID and name, status, start and end times, subject, a summary of the latest
 * message, unread count, notification mode and member list. It extends DBFlow's BaseModel but adds
 * nothing beyond field access and a string form, so any rules about these values are kept by the
 * code that calls it.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

/**
 * 群聊房间实体类
 */
public class MucRoom extends BaseModel {

    /**
     * 群聊会议房间ID
     */
    private String roomId;

    /**
     * 房间管理员UID
     */
    private String adminUid;

    /**
     * 房间管理员NAME
     */
    private String adminName;

    /**
     * 群聊会议状态
     */
    private int status;
    /**
     * 会议开始时间
     */
    private Long startTime;
    /**
     * 会议结束时间
     */
    private Long endTime;
    /**
     * 会议标题
     */
    private String subject;
    /**
     * 群聊最后一条消息ID
     */
    private String lastMsgId;
    /**
     * 最后一条消息时间
     */
    private Long msgStamp;
    /**
     * 最近一条消息的内容
     */
    private String msgContent;
    /**
     * 未读消息条数
     */
    private int unreadCount;
    /**
     * 群对应的消息通知方式
     */
    private int msgNotifyStatus = 0;

    /**
     * 房间对应的所有成员
     */
    private List<MucMember> members;

    public MucRoom() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getAdminUid() {
        return adminUid;
    }

    public void setAdminUid(String adminUid) {
        this.adminUid = adminUid;
    }

    public String getAdminName() {
        return adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns null until setStartTime is called. The setter takes a primitive long, so once set
     * the value can't be cleared back to null through this class; endTime works the same way.
     */
    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    /**
     * Like the two time fields, this stays null until set, so callers that unbox the result must
     * check for null first.
     */
    public Long getMsgStamp() {
        return msgStamp;
    }

    public void setMsgStamp(long msgStamp) {
        this.msgStamp = msgStamp;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * Returns 0 from the field initializer unless setMsgNotifyStatus has been called.
     */
    public int getMsgNotifyStatus() {
        return msgNotifyStatus;
    }

    /**
     * Returns exactly the list stored by setMembers, or null if none was set.
     */
    public List<MucMember> getMembers() {
        return members;
    }

    /**
     * Stores the caller's list object itself, so later changes the caller makes to that list show
     * through getMembers.
     */
    public void setMembers(List<MucMember> members) {
        this.members = members;
    }

    @Override
    public String toString() {
        // Leaves out members, so the text stays the same size however many members the room has.
        return "MUCRoom{" +
                "roomId='" + roomId + '\'' +
                ", adminUid='" + adminUid + '\'' +
                ", adminName='" + adminName + '\'' +
                ", status=" + status +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", subject='" + subject + '\'' +
                ", lastMsgId='" + lastMsgId + '\'' +
                ", msgStamp=" + msgStamp +
                ", msgContent='" + msgContent + '\'' +
                ", unreadCount=" + unreadCount +
                ", msgNotifyStatus=" + msgNotifyStatus +
                '}';
    }

    public void setMsgNotifyStatus(int msgNotifyStatus) {
        this.msgNotifyStatus = msgNotifyStatus;
    }
}
