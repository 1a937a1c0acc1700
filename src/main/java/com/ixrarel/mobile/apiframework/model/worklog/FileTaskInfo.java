/*
 * Holds one file-upload task for Gson: a task ID, an offset and the temporary file ID. Unlike the
 * other worklog models here it has setters, so callers can fill and update an instance, not only
 * read it.
 */
package com.ixrarel.mobile.apiframework.model.worklog;

import cn.dalderel.nuwa.Hack;

public class FileTaskInfo {
    @com.google.gson.annotations.SerializedName("task_id")           //任务ID
    private String taskId        = null;
    private long   offset        = 0L  ;
    @com.google.gson.annotations.SerializedName("temp_file_id")      //上传成功后，返回文件的ID
    private String tempFileId    = null;

    public FileTaskInfo() {
        // never true; only references the hotfix Hack class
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

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public String getTempFileId() {
        return tempFileId;
    }

    public void setTempFileId(String tempFileId) {
        this.tempFileId = tempFileId;
    }

    @Override
    public String toString() {
        return "FileTaskInfo{" +
                "taskId='" + taskId + '\'' +
                ", offset=" + offset +
                ", tempFileId='" + tempFileId + '\'' +
                '}';
    }
}
