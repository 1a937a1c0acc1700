/*
 * Plain BaseModel data holder for a task record tied to a dynamic and a file by id, with a task
 * type, image type, transfer status and error code, a local file name and a time; it carries no
 * logic beyond its accessors and toString.
 */
package com.ixrarel.mobile.android.db.circle;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class ImageTask extends BaseModel {

    /**
     * 任务id
     */
    private String taskId;

    /**
     * 动态id
     */
    private String dynamicId;

    /**
     * 文件id
     */
    private String fsid;

    /**
     * Left at 0 by the four-argument constructor and set only through setTaskType.
     */
    private int taskType;

    private int imageType;

    /**
     * 传输状态
     */
    private int transStatus;

    /**
     * 传输错误码
     */
    private int transErrorCode;

    /**
     * 本地Io文件名
     */
    private String ioFileName;

    /**
     * A long with no unit fixed here; it stays 0 until setTime is called.
     */
    private long time;

    /**
     * Parameters come fsid first and taskId second, unlike the field order, so swapping the two
     * strings still compiles; taskType, transStatus, transErrorCode, ioFileName and time keep
     * their defaults of 0 or null.
     */
    public ImageTask(String fsid, String taskId, int imageType,
        String dynamicId) {
        this.fsid = fsid;
        this.taskId = taskId;
        this.imageType = imageType;
        this.dynamicId = dynamicId;
    }

    /**
     * Leaves every field at 0 or null for the setters to fill.
     */
    public ImageTask() {
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public String getFsid() {
        return fsid;
    }

    public void setFsid(String fsid) {
        this.fsid = fsid;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public int getTransStatus() {
        return transStatus;
    }

    public void setTransStatus(int transStatus) {
        this.transStatus = transStatus;
    }

    public int getTransErrorCode() {
        return transErrorCode;
    }

    public void setTransErrorCode(int transErrorCode) {
        this.transErrorCode = transErrorCode;
    }

    public String getIoFileName() {
        return ioFileName;
    }

    public void setIoFileName(String ioFileName) {
        this.ioFileName = ioFileName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override public String toString() {
        // Covers all nine fields and quotes the four strings, so a null string prints as 'null'
        // inside the quotes.
        return "ImageTask{"
            + "taskId='"
            + taskId
            + '\''
            + ", dynamicId='"
            + dynamicId
            + '\''
            + ", fsid='"
            + fsid
            + '\''
            + ", taskType="
            + taskType
            + ", imageType="
            + imageType
            + ", transStatus="
            + transStatus
            + ", transErrorCode="
            + transErrorCode
            + ", ioFileName='"
            + ioFileName
            + '\''
            + ", time="
            + time
            + '}';
    }
}
