/*
 * Holds one main message entry as a DBFlow model: private fields with a getter and setter each,
 * and no logic apart from toString. Because it extends BaseModel, an instance can be saved,
 * updated or deleted through the adapter the library binds to this class. visibleFlag starts at 1
 * and isAutoReplay at 0; the boxed msgStamp and mtime start as null, and every other field starts
 * at its Java default.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * <h1>主消息</h1>
 */
public class MainMessage extends BaseModel {

    private String msgType;

    private String chatId;

    private int face;

    private String msgTitle;

    private String msgContent;

    private String msgId;

    private int msgStatus;

    /**
     * Boxed and null until setMsgStamp is called; the setter takes a primitive long, so once set
     * it cannot be put back to null through it.
     */
    private Long msgStamp;

    /**
     * Same rule as msgStamp: null until setMtime runs, and never null again afterwards through the
     * setter.
     */
    private Long mtime;

    private int unreadCount;

    /**
     * Starts at 1, so a new entry has visibleFlag 1 unless setVisibleFlag changes it.
     */
    private Integer visibleFlag = 1;

    private int atToStatus;

    private String atMsgId;

    private String fromJID;

    private String fromName;

    private String clientID;

    /**
     * Starts at 0; unlike visibleFlag, its setter takes an Integer, so it can be set to null.
     */
    private Integer isAutoReplay = 0;

    private String draft;

    private String extra;

    private String avatar;

    /** Kind of the last message (column MsgType); msgType above holds the MainMsgType column. */
    private int contentType;

    private int subType;

    public MainMessage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public int getFace() {
        return face;
    }

    public void setFace(int face) {
        this.face = face;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    /**
     * Returns null when setMsgStamp was never called; unboxing that result to long in a caller
     * throws NullPointerException.
     */
    public Long getMsgStamp() {
        return msgStamp;
    }

    public void setMsgStamp(long msgStamp) {
        this.msgStamp = msgStamp;
    }

    /**
     * Returns null until setMtime has run, with the same unboxing risk as getMsgStamp.
     */
    public Long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public Integer getVisibleFlag() {
        return visibleFlag;
    }

    /**
     * The int parameter is boxed on assignment, so this setter can never store null in
     * visibleFlag.
     */
    public void setVisibleFlag(int visibleFlag) {
        this.visibleFlag = visibleFlag;
    }

    public int getAtToStatus() {
        return atToStatus;
    }

    public void setAtToStatus(int atToStatus) {
        this.atToStatus = atToStatus;
    }

    public String getAtMsgId() {
        return atMsgId;
    }

    public void setAtMsgId(String atMsgId) {
        this.atMsgId = atMsgId;
    }

    /**
     * Reads the fromJID field; the accessor pair uses the spelling Jid.
     */
    public String getFromJid() {
        return fromJID;
    }

    public void setFromJid(String fromJID) {
        this.fromJID = fromJID;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getClientId() {
        return clientID;
    }

    public void setClientId(String clientID) {
        this.clientID = clientID;
    }

    public Integer getIsAutoReplay() {
        return isAutoReplay;
    }

    public void setIsAutoReplay(Integer isAutoReplay) {
        this.isAutoReplay = isAutoReplay;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and a null prints as 'null', e.g.
        // chatId='null'; numeric and boxed fields print bare, and an unset msgStamp shows as
        // msgStamp=null. The label IsAutoReplay is capitalized differently from the field it
        // prints.
        return "MainMessage{msgType='" + msgType + "'" + ", chatId='" + chatId + "'" + ", face="
                + face + ", msgTitle='" + msgTitle + "'" + ", msgContent='"
                + msgContent + "'" + ", msgId='" + msgId + "'" + ", msgStatus="
                + msgStatus + ", msgStamp=" + msgStamp + ", mtime=" + mtime
                + ", unreadCount=" + unreadCount + ", visibleFlag="
                + visibleFlag + ", atToStatus=" + atToStatus + ", atMsgId='"
                + atMsgId + "'" + ", fromJID='" + fromJID + "'" + ", fromName='"
                + fromName + "'" + ", clientID='" + clientID + "'" + ", IsAutoReplay="
                + isAutoReplay + ", draft='" + draft + "'" + ", extra='" + extra + "'" + ", avatar='" + avatar
                + "'" + ", contentType=" + contentType + ", subType=" + subType + "}";
    }
}
