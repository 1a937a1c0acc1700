/*
 * Holds the state of one file send or receive task as a DBFlow BaseModel: task and session
 * identifiers, the room or group it belongs to, the sender, file metadata, status and error
 * fields, and an optional attachment list. All fields but elementInfos are package-private, so
 * same-package code can read or write them directly as well as through the accessors. The Long
 * time setters take primitives, so a time set through them is never null, while an unset time
 * stays null.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.model.Attachment;

import java.util.List;

/**
 * 文件传输任务
 */
public class FileTransferTask extends com.raizlabs.android.dbflow.structure.BaseModel {

    String taskId;
    String sid;
    int type;
    int status;

    int formType;
    int originalFormType;

    String roomId;
    String groupId;
    String sender;
    String senderName;
    Long sendTime; //发送/接收时间

    int fileType;
    /**
     * Field initializers run on construction, so a new task starts with sendMode 0, fileNum 1 and
     * errorCode 0 rather than the type defaults.
     */
    int sendMode = 0;

    String fileName;//发送文件名称或下载文件名称
    String filePath;
    long fileSize;
    String fileHash;
    Long fileModifyTime;
    /**
     * Boxed and preset to 1; this class offers no accessor for it, and toString prints it.
     */
    Integer fileNum = 1;
    int filePack;
    String fileDesc;

    Long mtime;

    /**
     * Boxed but preset to 0; getErrorCode unboxes it, so a null written directly by same-package
     * code would make that getter throw NullPointerException.
     */
    Integer errorCode = 0;

    /**
     * The getter and setter hand over the list reference itself, without copying, so the caller
     * and this task share one list.
     */
    private List<Attachment> elementInfos;

    public FileTransferTask() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFormType() {
        return formType;
    }

    public void setFormType(int formType) {
        this.formType = formType;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public Long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        // A null path comes back as the empty string, so callers of this getter never see null,
        // while toString still prints the raw field.
        return filePath == null ? "" : filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileHash() {
        return fileHash;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public Long getFileModifyTime() {
        return fileModifyTime;
    }

    public void setFileModifyTime(long fileModifyTime) {
        this.fileModifyTime = fileModifyTime;
    }

    public String getFileDesc() {
        return fileDesc;
    }

    public void setFileDesc(String fileDesc) {
        this.fileDesc = fileDesc;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getSendMode() {
        return sendMode;
    }

    public void setSendMode(int sendMode) {
        this.sendMode = sendMode;
    }

    public int getOriginalFormType() {
        return originalFormType;
    }

    public void setOriginalFormType(int originalFormType) {
        this.originalFormType = originalFormType;
    }

    @Override
    public String toString() {
        // Prints every field, including fileNum, filePack and mtime, which have no getters here;
        // elementInfos is printed through the list's own toString.
        return "FTTask{" +
                "taskId='" + taskId + '\'' +
                ", sid='" + sid + '\'' +
                ", type=" + type +
                ", status=" + status +
                ", formType=" + formType +
                ", OriginalFormType=" + originalFormType +
                ", roomId='" + roomId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", sender='" + sender + '\'' +
                ", senderName='" + senderName + '\'' +
                ", sendTime=" + sendTime +
                ", fileType=" + fileType +
                ", SendMode=" + sendMode +
                ", fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileSize=" + fileSize +
                ", fileHash='" + fileHash + '\'' +
                ", fileModifyTime=" + fileModifyTime +
                ", fileNum=" + fileNum +
                ", filePack=" + filePack +
                ", fileDesc='" + fileDesc + '\'' +
                ", mtime=" + mtime +
                ", errorCode=" + errorCode +
                ", elementInfos=" + elementInfos +
                '}';
    }

    public List<Attachment> getElementInfos() {
        return elementInfos;
    }

    public void setElementInfos(List<Attachment> elementInfos) {
        this.elementInfos = elementInfos;
    }
}
