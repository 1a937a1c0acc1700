/*
 * Holds one task row with sender, room, file and timing details, filled column by column by
 * VoiceTaskAdapter.readFromCursor. Most fields are package-private and that adapter writes them
 * directly, while playStatus, totalTime and imgId are private and go through setters. Outside the
 * package the package-private fields can at most be read through getters, and fileNum, filePack,
 * mTime and fsid have no accessor at all.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.model.Attachment;

import java.util.List;

public class VoiceTask {

    String taskId;
    String sid;
    int taskType;
    int status;
    int formType;
    String roomId;
    String groupId;
    String senderJid;
    String senderName;
    /**
     * sendTime, fileModifyTime and mTime come from string columns through the adapter's converter
     * and may be null.
     */
    Long sendTime;
    int fileType;
    String fileName;
    String filePathName;
    long fileSize;
    String fileHash;
    Long fileModifyTime;
    /**
     * Defaults to 1, matching the default the adapter passes when the FileNum column is missing or
     * NULL.
     */
    Integer fileNum = 1;
    int filePack;
    String fileDesc;
    Long mTime;

    private int playStatus;
    private int totalTime;
    private String imgId;
    String fsid;

    public VoiceTask() {
        // This branch never runs, since Boolean.FALSE unboxes to false; it only references Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getTaskId() {
        return taskId;
    }

    public String getSid() {
        return sid;
    }

    public int getTaskType() {
        return taskType;
    }

    public int getStatus() {
        return status;
    }

    public int getFormType() {
        return formType;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getSenderJid() {
        return senderJid;
    }

    public String getSenderName() {
        return senderName;
    }

    public Long getSendTime() {
        return sendTime;
    }

    public int getFileType() {
        return fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePathName() {
        // Maps a null path to "", so callers can use the result without a null check; the other
        // string getters may return null.
        return filePathName == null ? "" : filePathName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileHash() {
        return fileHash;
    }

    public Long getFileModifyTime() {
        return fileModifyTime;
    }


    public String getFileDesc() {
        return fileDesc;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    @Override
    public String toString() {
        // Some labels differ from the field names (type, sender, filePath, mtime), and neither
        // fsid nor pieces is printed.
        return "VoiceTask{" +
                "taskId='" + taskId + '\'' +
                ", sid='" + sid + '\'' +
                ", type=" + taskType +
                ", status=" + status +
                ", formType=" + formType +
                ", roomId='" + roomId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", sender='" + senderJid + '\'' +
                ", senderName='" + senderName + '\'' +
                ", sendTime=" + sendTime +
                ", fileType=" + fileType +
                ", fileName='" + fileName + '\'' +
                ", filePath='" + filePathName + '\'' +
                ", fileSize=" + fileSize +
                ", fileHash='" + fileHash + '\'' +
                ", fileModifyTime=" + fileModifyTime +
                ", fileNum=" + fileNum +
                ", filePack=" + filePack +
                ", fileDesc='" + fileDesc + '\'' +
                ", mtime=" + mTime +
                ", playStatus=" + playStatus +
                ", totalTime=" + totalTime +
                ", imgId='" + imgId + '\'' +
                '}';
    }


    /**
     * VoiceTaskAdapter.readFromCursor does not fill this field; it is set only through setPieces.
     */
    private List<Attachment> pieces;


    public List<Attachment> getPieces() {
        return pieces;
    }

    public void setPieces(List<Attachment> pieces) {
        this.pieces = pieces;
    }
}
