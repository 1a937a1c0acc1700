/*
 * Singleton front for block uploads: it compresses each source file into an app cache directory
 * and queues that copy on an UploadManager built from the MGTSERVICE manager. Status checks,
 * pause, stop-all and cancel then go to that same UploadManager by task ID.
 */
package com.teldalin.campo.webview.plugin.utils;

import app.event.MgtManager;
import com.ixrarel.filetrans.UploadManager;
import com.ixrarel.filetrans.UploadListener;
import com.ixrarel.filetrans.TaskStatus;
import com.ixrarel.filetrans.task.UploadTask;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.util.FileSizeFormatter;

import java.io.File;
import java.io.IOException;

public class AttUploadFileManager {

    UploadManager fileTransUploadManager;
    static AttUploadFileManager manager;

    public static AttUploadFileManager getInstance() {
        if (manager == null) {
            synchronized (AttUploadFileManager.class) {
                if (manager == null) {
                    manager = new AttUploadFileManager();
                }
            }
        }
        return manager;
    }

    private AttUploadFileManager() {
        MgtManager mgtManager = (MgtManager) IxrarelService.getInstance().getValue("MGTSERVICE");
        fileTransUploadManager = new UploadManager(mgtManager);
    }

    public void uploadFile(String taskid, String type, String filePath, String APP_CACHE_DIR, String remotePath,
            String remoteName, UploadListener listener) {
        File file = new File(filePath);
        long size = file.length();
        // The extension is the text after the last dot, so "a.jpg" gives "jpg". With no dot,
        // lastIndexOf returns -1, so the whole name is used.
        String filetype = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        // APP_CACHE_DIR is joined by plain concatenation, so it must end with a path separator.
        // mkdir creates only the last directory level.
        File dirFile = new File(APP_CACHE_DIR);
        if (!dirFile.exists()) {
            dirFile.mkdir();
            File file2 = new File(APP_CACHE_DIR + ".nomedia");
            try {
                file2.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The cache name depends only on type and extension, so an existing cache file is reused
        // without being compressed again.
        File compressFile = new File(APP_CACHE_DIR + type + "." + filetype);
        if (!compressFile.exists()) {
            FileSizeFormatter.compressFile(file, APP_CACHE_DIR, type + "." + filetype);
        }
        filePath = APP_CACHE_DIR + type + "." + filetype;
        fileTransUploadManager.addBlockUpload(taskid, type, remotePath, remoteName, filePath, size, listener);
    }

    public boolean isStartedUploadTask(String taskId) {
        boolean isdownloading = false;
        UploadTask task = fileTransUploadManager.getTask(taskId);
        // True only while the task exists and is in the starting state; any other state or an
        // unknown ID gives false.
        if (task != null && task.getState() == TaskStatus.starting) {
            isdownloading = true;
        }
        return isdownloading;
    }

    public void stopUploadTask(String taskId) {
        fileTransUploadManager.pauseTask(taskId);
    }

    public void stopAllUploadTask() {
        fileTransUploadManager.stopAll();
    }

    public void clearUpTask(String taskid) {
        fileTransUploadManager.cancelTask(taskid);
    }

}
