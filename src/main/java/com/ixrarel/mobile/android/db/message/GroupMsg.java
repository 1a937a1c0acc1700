/*
 * Holds one group chat message as a DBFlow model. It covers the sender and group, type and status
 * codes, the text with font and face settings, two timestamps, mention data, client and message
 * ids, and an attached FileTransferTask. Every field is private, and its getter and setter only
 * store and return the value. toString prints most of the fields for logging.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

public class GroupMsg extends com.raizlabs.android.dbflow.structure.BaseModel {

    /**
     * Like the other int fields, this reads 0 until it is set.
     */
    private int id;

    private String groupId;

    private int type;

    private String fromJid;

    private String fromName;

    /**
     * The boxed timestamps read null until a setter runs. The setters take primitives, so a
     * timestamp cannot be reset to null afterwards.
     */
    private Long stamp;

    private Long mtime;

    private int status;
    private String msg;
    /**
     * Integer settings such as face, originalFace, activeRevoke and originalImage have no range
     * checks, so any int value is stored as given.
     */
    private int face;
    private int activeRevoke;
    private int originalFace;
    private String font;

    private String name;

    private String jid;

    private int originalImage;

    /**
     * Mention targets and their indexes are held as plain strings, and nothing in this class
     * parses them.
     */
    private String atToJids;

    private String atToJidIndexes;

    private String clientId;
    private String msgId;
    private String preMsgId;

    /**
     * The getter returns the same reference that was set, so changes made through it show up in
     * this message.
     */
    private FileTransferTask extra;

    public GroupMsg() {
        // keeps a reference to the hotfix hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public FileTransferTask getExtra() {
        return extra;
    }

    public void setExtra(FileTransferTask extra) {
        this.extra = extra;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFromJid() {
        return fromJid;
    }

    public void setFromJid(String fromJid) {
        this.fromJid = fromJid;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getFace() {
        return face;
    }

    public void setFace(int face) {
        this.face = face;
    }

    public int getActiveRevoke() {
        return activeRevoke;
    }

    public void setActiveRevoke(int activeRevoke) {
        this.activeRevoke = activeRevoke;
    }

    public int getOriginalFace() {
        return originalFace;
    }

    public void setOriginalFace(int originalFace) {
        this.originalFace = originalFace;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public Long getStamp() {
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public Long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }
    public int getOriginalImage() {
        return originalImage;
    }

    public void setOriginalImage(int originalImage) {
        this.originalImage = originalImage;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getPreMsgId() {
        return preMsgId;
    }

    public void setPreMsgId(String preMsgId) {
        this.preMsgId = preMsgId;
    }

    public String getAtToJids() {
        return atToJids;
    }

    public void setAtToJids(String atToJids) {
        this.atToJids = atToJids;
    }

    public String getAtToJidIndexes() {
        return atToJidIndexes;
    }

    public void setAtToJidIndexes(String atToJidIndexes) {
        this.atToJidIndexes = atToJidIndexes;
    }

    @Override
    public String toString() {
        // The output is labelled JGGroupMsg and leaves out name, jid, msgId, preMsgId and extra.
        // clientId and atToJidIndexes print under the labels clientID and atToJidIndexs, which are
        // the strings to search for in logs.
        return "JGGroupMsg{" +
                "id=" + id +
                ", groupId='" + groupId + '\'' +
                ", type=" + type +
                ", fromJid='" + fromJid + '\'' +
                ", fromName='" + fromName + '\'' +
                ", status=" + status +
                ", msg='" + msg + '\'' +
                ", face=" + face +
                ", activeRevoke=" + activeRevoke +
                ", originalFace=" + originalFace +
                ", font='" + font + '\'' +
                ", stamp=" + stamp +
                ", mtime=" + mtime +
                ", originalImage=" + originalImage +
                ", atToJids='" + atToJids + '\'' +
                ", clientID='" + clientId + '\'' +
                ", atToJidIndexs='" + atToJidIndexes + '\'' +
                '}';
    }
}
