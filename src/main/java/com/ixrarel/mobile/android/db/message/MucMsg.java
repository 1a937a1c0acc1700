/*
 * Holds the fields of one chat room message with plain getters and setters, plus references to a
 * linked FileTransferTask and UserShareMsg, and inherits DBFlow model behaviour from BaseModel. No
 * setter checks or transforms its input; each one simply stores the value it receives. toString
 * builds a one-line text summary of most fields, including the nested objects.
 */
package com.ixrarel.mobile.android.db.message;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class MucMsg extends BaseModel {
    /**
     * Primitive int fields such as this read 0 until set, so a stored 0 cannot be told apart from
     * an unset value.
     */
    private int recordId;           // 消息的记录ID
    private String roomId;           // 消息所在房间的ID
    private int type;               // 消息的类型
    private int status;             // 消息的状态

    private String msgId;              // 消息ID
    private String preMsgId;           // 关联的前一个消息ID

    /**
     * Boxed Long, so getStamp returns null until setStamp is called; setStamp takes a primitive
     * long, so once set the field cannot be cleared back to null through the setter.
     */
    private Long stamp;            // 时间戳

    private int face;

    private int activeRevoke;       // 是否是主动撤销消息

    private int originalFace;
    private String atToJids;
    private String atToJidIndexs;

    private String font;            // 消息字体信息
    private String msg;             // 消息
    /**
     * Same boxing as stamp: null before setMtime is called, never null after it.
     */
    private Long mtime;           // 发送时间戳

    private int originalImage;       // 消息是否为原图

    private String fromUid;            // 消息来源方的uid

    private String fromName;           // 消息来源方名字

    private String clientId;

    private String shareContent;

    private String shareTitle;

    /**
     * Stored by reference; neither this nor ftTask is copied by its setter, so later changes to
     * the passed object show through this message.
     */
    private UserShareMsg userShareMsg;

    private FileTransferTask ftTask;    // 关联的文件传输

    /**
     * Returns the held task itself, or null if setFtTask was never called.
     */
    public FileTransferTask getFtTask() {
        return ftTask;
    }

    public String getClientId() {

        return clientId;
    }

    public void setClientId(final String clientId) {
        this.clientId = clientId;
    }

    public void setFtTask(final FileTransferTask task) {
        ftTask = task;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(final int recordId) {
        this.recordId = recordId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(final String roomId) {
        this.roomId = roomId;
    }

    public int getType() {
        return type;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(final String id) {
        msgId = id;
    }

    public String getPreMsgId() {
        return preMsgId;
    }

    public void setPreMsgId(final String id) {
        preMsgId = id;
    }

    public Long getStamp() {
        return stamp;
    }

    public void setStamp(final long stamp) {
        this.stamp = stamp;
    }

    public int getFace() {
        return face;
    }

    public void setFace(final int face) {
        this.face = face;
    }

    public int getActiveRevoke() {
        return activeRevoke;
    }

    public void setActiveRevoke(final int activeRevoke) {
        this.activeRevoke = activeRevoke;
    }

    public String getAtToJids() {
        return atToJids;
    }

    public void setAtToJids(String atToJids) {
        this.atToJids = atToJids;
    }

    public String getAtToJidIndexs() {
        return atToJidIndexs;
    }

    public void setAtToJidIndexs(String atToJidIndexs) {
        this.atToJidIndexs = atToJidIndexs;
    }

    public int getOriginalFace() {
        return originalFace;
    }

    public void setOriginalFace(final int originalFace) {
        this.originalFace = originalFace;
    }

    public String getFont() {
        return font;
    }

    public void setFont(final String font) {
        this.font = font;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(final String msg) {
        this.msg = msg;
    }

    public Long getMtime() {
        return mtime;
    }

    public void setMtime(final long mtime) {
        this.mtime = mtime;
    }

    public int getOriginalImage() {
        return originalImage;
    }

    public void setOriginalImage(final int originalImage) {
        this.originalImage = originalImage;
    }

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(final String fromid) {
        fromUid = fromid;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(final String fromName) {
        this.fromName = fromName;
    }

    public UserShareMsg getUserShareMsg() {
        return userShareMsg;
    }

    public void setUserShareMsg(final UserShareMsg userShareMsg) {
        this.userShareMsg = userShareMsg;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(final String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(final String shareTitle) {
        this.shareTitle = shareTitle;
    }

    /**
     * Leaves out atToJids, atToJidIndexs, shareContent and shareTitle; the prefix reads MUCMsg and
     * the labels clientID and mUserShareMsg differ from the field names, so searches of the output
     * must use these labels.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MUCMsg{");
        sb.append("recordId=").append(recordId);
        // String fields are wrapped in single quotes, and StringBuilder appends a null String as
        // the text null, so an unset roomId prints as 'null'.
        sb.append(", roomId='").append(roomId).append('\'');
        sb.append(", type=").append(type);
        sb.append(", status=").append(status);
        sb.append(", msgId='").append(msgId).append('\'');
        sb.append(", preMsgId='").append(preMsgId).append('\'');
        // The boxed times print null before they are set.
        sb.append(", stamp=").append(stamp);
        sb.append(", face=").append(face);
        sb.append(", activeRevoke=").append(activeRevoke);
        sb.append(", originalFace=").append(originalFace);
        sb.append(", font='").append(font).append('\'');
        sb.append(", msg='").append(msg).append('\'');
        sb.append(", mtime=").append(mtime);
        sb.append(", originalImage=").append(originalImage);
        sb.append(", fromUid='").append(fromUid).append('\'');
        sb.append(", fromName='").append(fromName).append('\'');
        sb.append(", clientID='").append(clientId).append('\'');
        // The nested objects print through their own toString, or as null when absent, so this
        // summary grows with theirs.
        sb.append(", mUserShareMsg=").append(userShareMsg);
        sb.append(", ftTask=").append(ftTask);
        sb.append('}');
        return sb.toString();
    }
}
