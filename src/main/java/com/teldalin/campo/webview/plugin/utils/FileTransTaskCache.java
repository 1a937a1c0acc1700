/*
 * Process-wide map from task ID to a transfer's file name, bound fsid, total size and progressed
 * size. addTask must come first. bindFsid, setProSize, getProSize and getTotalSize dereference the
 * entry directly and throw NullPointerException for an unknown ID, while getTaskFilePath returns
 * null.
 */
package com.teldalin.campo.webview.plugin.utils;

import java.util.HashMap;
import java.util.Map;

public class FileTransTaskCache {

    static FileTransTaskCache cache;

    public static FileTransTaskCache getInstance() {
        if (cache == null) {
            cache = new FileTransTaskCache();
        }
        return cache;
    }

    /**
     * Calling addTask for an existing ID replaces its entry, which resets proSize to 0 and drops
     * any bound fsid.
     */
    Map<String, TaskDataBean> taskFileData = new HashMap<String, TaskDataBean>();

    FileTransTaskCache() {

    }

    public void addTask(String taskid, String filePath, long totalSize) {
        TaskDataBean bean = new TaskDataBean();
        bean.fileName = filePath;
        bean.totalSize = totalSize;
        taskFileData.put(taskid, bean);
    }
    public void bindFsid(String taskid,String fsid){
        taskFileData.get(taskid).fsid = fsid;
    }

    public TaskDataBean getTaskFilePath(String taskid) {
        return taskFileData.get(taskid);
    }

    public void setProSize(String taskid, long size) {
        taskFileData.get(taskid).proSize = size;
    }

    public long getProSize(String taskid) {
        return taskFileData.get(taskid).proSize;
    }

    public long getTotalSize(String taskid) {
        return taskFileData.get(taskid).totalSize;
    }

    
    public class TaskDataBean{
        public String fileName;
        public String fsid;
        public long proSize = 0;
        public long totalSize;
    }
}
