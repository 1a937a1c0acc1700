/*
 * Carries one image task read from the database: message, sender and room ids, timing, file
 * details and image-specific ids. ImgTaskAdapter, in the same package, fills the package-private
 * fields directly because most of them have no setters; the private image fields and the
 * attachment list have setters. Callers then read the task through the getters.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.model.Attachment;

import java.util.List;

public class ImgTask {
    /**
     * Package-private so ImgTaskAdapter can assign it while reading a cursor; the same holds for
     * every field down to mtime.
     */
    String taskId;
    String sid;
    int type;
    int status;
    int formType;
    String roomId;
    String groupId;
    String sender;
    String senderName;
    /**
     * sendTime, fileModifyTime and mtime are Long, so each can hold null, unlike the primitive
     * fields.
     */
    Long sendTime;
    //文件有关的字段
    int fileType;
    String fileName;
    String filePath;
    long fileSize;
    String fileHash;
    Long fileModifyTime;
    String fsid;
    /**
     * Starts at 1, and the adapter also reads 1 when the FileNum column is missing or NULL.
     */
    Integer fileNum = 1;//默认值1
    int filePack;
    String fileDesc;
    Long mtime;
    /**
     * 图片特有的字段
     */
    private String imgId;// 图片ID
    private int imgType;// 图片对应的类型
    /**
     * The adapter never fills this list. It stays null until setParts is called, and toString does
     * not print it.
     */
    private List<Attachment> parts;// 处理时的文件

    public ImgTask() {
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

    public int getType() {
        return type;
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

    public String getSender() {
        return sender;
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

    public String getFilePath() {
        // Returns an empty string instead of null, so callers can use the path without a null
        // check; toString still shows the raw field, which may print null.
        return filePath == null ? "" : filePath;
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


    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public int getImgType() {
        return imgType;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    public List<Attachment> getParts() {
        return parts;
    }

    public void setParts(List<Attachment> parts) {
        this.parts = parts;
    }

    @Override
    public String toString() {
        return "ImgTask{" +
                "taskId='" + taskId + '\'' +
                ", sid='" + sid + '\'' +
                ", type=" + type +
                ", status=" + status +
                ", formType=" + formType +
                ", roomId='" + roomId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", sender='" + sender + '\'' +
                ", senderName='" + senderName + '\'' +
                ", sendTime=" + sendTime +
                ", fileType=" + fileType +
                ", fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileSize=" + fileSize +
                ", fileHash='" + fileHash + '\'' +
                ", fileModifyTime=" + fileModifyTime +
                ", fileNum=" + fileNum +
                ", filePack=" + filePack +
                ", fileDesc='" + fileDesc + '\'' +
                ", mtime=" + mtime +
                ", imgId='" + imgId + '\'' +
                ", imgType=" + imgType +
                '}';
    }
}
