/*
 * Stages local files under savePath and hands them to an UploadManager, turning its callbacks into
 * events on a shared event bus. The path through upload, uploadPhoto and startUploadTask keeps a
 * DiskItem record in NetDiskDatabase and writes status, offset, fsid and error codes to it as
 * callbacks arrive. uploadNamedFile keeps no record and reports only through events such as
 * FsidEvent and UploadSuccessEvent. setSavePath must be called before any upload: a null path
 * makes new File throw, and staged names are appended to savePath directly, so it has to end with
 * a separator.
 */
package com.ixrarel.core;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.c.db.NetDiskDatabase;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.c.a.model.DiskItem;
import com.ixrarel.upload.model.CountInfo;
import com.ixrarel.upload.model.FsidEvent;
import com.ixrarel.upload.model.IntPair;
import com.ixrarel.upload.model.PostErrorEvent;
import com.ixrarel.upload.model.ProgressEvent;
import com.ixrarel.upload.model.RefreshEvent;
import com.ixrarel.upload.model.StatusChangeEvent;
import com.ixrarel.upload.model.UploadSuccessEvent;
import com.ixrarel.filetrans.TaskStatus;
import com.ixrarel.filetrans.UploadListener;
import com.ixrarel.filetrans.UploadManager;
import com.ixrarel.filetrans.task.bean.FileInfoResult;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.util.FileSizeFormatter;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class UploadController {
    /**
     * Root of the staging directory; staged copies and the .nomedia marker are named by appending
     * to it with no separator in between.
     */
    public String savePath = null;
    NetDiskDatabase store;
    NetDiskManager taskManager;
    UploadManager uploader;
    /**
     * May be null; sendProgressCount checks it before calling.
     */
    ProgressListener progressListener;

    /**
     * The database and session come from the manager, and each controller builds its own
     * UploadManager on that session.
     */
    public UploadController(NetDiskManager manager) {
        this.taskManager = manager;
        this.store = manager.getDatabase();
        this.uploader = new UploadManager(manager.getSession());
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public boolean uploadPhoto(String taskId, String fullPath, String chatId, int priority) {
        File file = new File(fullPath);
        long fileSize = file.length();
        // Text after the last dot; with no dot, lastIndexOf gives -1 and the whole file name is
        // used as the extension.
        String fileExt = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        StringBuffer displayName = new StringBuffer();
        displayName.append("photo ");

        try {
            displayName.append(DateUtils2.nowStringLocal());
        } catch (ParseException e) {
            Logger.error(e);
        }

        displayName.append(".").append(fileExt);
        return this.upload(true, taskId, fullPath, chatId, priority, displayName.toString());
    }

    /**
     * Returns false, after storing the error code, stopping the task and posting a PostErrorEvent,
     * when the source is missing (-401) or storage is full (-301); otherwise it saves or reuses
     * the record, stages a copy and starts the upload, returning true.
     */
    public boolean upload(boolean isPhoto, String taskId, String fullPath, String chatId, int priority, String title) {
        File file = new File(fullPath);
        long fileSize = file.length();
        boolean status;
        if (file != null && file.exists()) {
            // The space check uses the source size and happens before anything is copied into the
            // staging directory.
            if (this.taskManager.getSession().isStorageFull(fileSize)) {
                this.store.updateUploadErrorCode(taskId, "-301");
                PostErrorEvent postError = null;
                this.taskManager.stopUpload(taskId);
                postError = new PostErrorEvent();
                postError.taskId = taskId;
                postError.errorCode = "-301";
                postError.errorMsg = "sdcard is Full";
                this.postEvent(postError);
                return false;
            } else {
                String fileExt = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                DiskItem task = this.store.getUploadTask(taskId);
                // An existing record is reused as saved: only its stored status changes, so a
                // different path, title or priority passed now is ignored.
                if (task != null) {
                    this.store.updateUploadStatus(taskId, TaskStatus.waiting.getCode());
                    StatusChangeEvent statusEvent = new StatusChangeEvent();
                    statusEvent.taskId = task.name;
                    statusEvent.status = TaskStatus.starting.getCode();
                    this.postEvent(statusEvent);
                } else {
                    // DiskItem fields serve as storage slots that startUploadTask reads back:
                    // extension holds chatId, width the priority, owner the title, type the size,
                    // remark the extension, summary the full path, and sortOrder the photo flag.
                    task = new DiskItem();
                    task.flags = 1;
                    task.name = taskId;
                    task.extension = chatId;
                    task.width = priority;
                    task.owner = title;
                    // The cast keeps only the low 32 bits, so sizes of 2^31 bytes and above are
                    // stored wrapped.
                    task.type = (int) fileSize;
                    task.status = 0;
                    task.remark = fileExt;
                    task.summary = fullPath;
                    // resumePendingUploads restarts only records whose version is 0, as saved
                    // here.
                    task.version = 0;
                    if (isPhoto) {
                        task.sortOrder = 1;
                    } else {
                        task.sortOrder = 0;
                    }

                    this.store.saveLocalFile(task);
                    // Runs after the save so the posted unfinished count includes the new task.
                    this.syncStatus();
                }

                this.postEvent(task);
                // The directory and its empty .nomedia file are created together only the first
                // time; if the directory already exists, a missing .nomedia is not recreated.
                File fileParent = new File(this.getSavePath());
                if (!fileParent.exists()) {
                    fileParent.mkdirs();
                    File fileNoMedia = new File(this.getSavePath() + ".nomedia");

                    try {
                        fileNoMedia.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The staged name taskId.ext must match the path startUploadTask rebuilds from
                // name and remark; an existing copy is reused without comparing content.
                File bigFile = new File(this.getSavePath() + taskId + "." + fileExt);
                if (!bigFile.exists()) {
                    FileSizeFormatter.copyFile(file, this.getSavePath(), taskId + "." + fileExt);
                }

                this.startUploadTask(task);
                status = true;
            }
        } else {
            this.store.updateUploadErrorCode(taskId, "-401");
            this.taskManager.stopUpload(taskId);
            PostErrorEvent postError = new PostErrorEvent();
            postError.taskId = taskId;
            postError.errorCode = "-401";
            postError.errorMsg = "upload file not found";
            this.postEvent(postError);
            status = false;
        }

        return status;
    }

    /**
     * sortOrder 0 means a normal upload and any other value means a photo. The staged copy, not
     * the original path, is what gets uploaded.
     */
    public void startUploadTask(DiskItem task) {
        boolean isPhoto = false;
        switch (task.sortOrder) {
            case 0:
                isPhoto = false;
                break;
            default:
                isPhoto = true;
                break;
        }

        String path = this.getSavePath() + task.name + "." + task.remark;
        this.uploader.addNetDiskUpload(isPhoto, this.taskManager, task.name, task.path, path, task.extension, getModeName(task.width), task.owner, task.type, new UploadListener() {
            // Per-task throttle state: threshold starts at 1000 and only ever drops, to max/100.
            int lastProgress = 0;
            int threshold = 1000;

            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean uploadFileExists(String taskId, String fullPath, String fileName) {
                // Records -101, stops the task and returns true.
                UploadController.this.store.updateUploadErrorCode(taskId, "-101");
                PostErrorEvent postError = null;
                UploadController.this.taskManager.stopUpload(taskId);
                postError = new PostErrorEvent();
                postError.taskId = taskId;
                postError.errorCode = "-101";
                postError.errorMsg = "file is exist";
                UploadController.this.postEvent(postError);
                return true;
            }

            @Override
            public void uploadComplate(String taskId, FileInfoResult result, String md5Sum) {
                // Removes the task from the uploader before storing the returned URL and version
                // as the record's file id, then posts a RefreshEvent.
                UploadController.this.uploader.removeTask(taskId);
                String fileId = result.fileUrl;
                String version = result.fileVersion;
                UploadController.this.store.updateFidAndVersion((short) 1, taskId, fileId, version);
                UploadController.this.postEvent(new RefreshEvent());
            }

            @Override
            public void notifyUploadPro(String taskId, int progress, int max) {
                // For max 50,000 the threshold becomes 500, so progress 499 is skipped and 500,
                // 1000 and so on are posted. For max below 100, max/100 is 0 and every callback
                // posts; progress equal to max always posts.
                if (this.threshold > max / 100) {
                    this.threshold = max / 100;
                }

                if (progress - this.lastProgress >= this.threshold || progress == max) {
                    this.lastProgress = progress;
                    // The offset is persisted only on posted steps, so the stored offset can lag
                    // real progress by less than one threshold.
                    UploadController.this.store.updateUploadFileOffset(taskId, progress);
                    ProgressEvent proressEvent = new ProgressEvent();
                    proressEvent.taskId = taskId;
                    proressEvent.progress = progress;
                    proressEvent.max = max;
                    UploadController.this.postEvent(proressEvent);
                }
            }

            @Override
            public void requestFsid(String taskId, String localFsid, String md5Sum) {
                // Only the local fsid is stored; the MD5 sum is not used here.
                UploadController.this.store.updateFsid((short) 1, taskId, localFsid);
            }

            @Override
            public void updateUploadStatus(String taskId, TaskStatus status) {
                UploadController.this.store.updateUploadStatus(taskId, status.getCode());
                StatusChangeEvent statusEvent = new StatusChangeEvent();
                statusEvent.taskId = taskId;
                statusEvent.status = status.getCode();
                // For code 3, syncStatus also calls sendProgressCount, so the counts go out twice
                // before the status event.
                if (status.getCode() == 3) {
                    UploadController.this.syncStatus();
                }

                UploadController.this.sendProgressCount();
                UploadController.this.postEvent(statusEvent);
            }

            @Override
            public void postError(String taskId, String errorCode, String errorMsg) {
                UploadController.this.store.updateUploadErrorCode(taskId, errorCode);
                UploadController.this.taskManager.stopUpload(taskId);
                PostErrorEvent postError = new PostErrorEvent();
                postError.taskId = taskId;
                postError.errorCode = errorCode;
                postError.errorMsg = errorMsg;
                UploadController.this.postEvent(postError);
            }
        });
    }

    /**
     * Unlike upload, writes nothing to the database. The staged copy is named displayName.ext, so
     * two tasks with the same display name and extension share one staged file. mkdir creates only
     * the last directory level, unlike mkdirs in upload.
     */
    public void uploadNamedFile(String taskId, String displayName, String fullPath) {
        File file = new File(fullPath);
        long fileSize = file.length();
        String suffix = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        File parentDir = new File(this.getSavePath());
        if (!parentDir.exists()) {
            parentDir.mkdir();
            File fileNoMedia = new File(this.getSavePath() + ".nomedia");

            try {
                fileNoMedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        File bigFile = new File(this.getSavePath() + displayName + "." + suffix);
        if (!bigFile.exists()) {
            FileSizeFormatter.copyFile(file, this.getSavePath(), displayName + "." + suffix);
        }

        String targetPath = this.getSavePath() + displayName + "." + suffix;
        // Mirrors the listener in startUploadTask but reports through events only, with no
        // database writes.
        this.uploader.addUploadTask(this.taskManager, taskId, displayName, targetPath, fileSize, new UploadListener() {
            int lastProgress = 0;
            int threshold = 1000;

            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean uploadFileExists(String taskId, String fullPath, String fileName) {
                // Does not store an error code, since this path keeps no record.
                PostErrorEvent postError = null;
                UploadController.this.taskManager.stopUpload(taskId);
                postError = new PostErrorEvent();
                postError.taskId = taskId;
                postError.errorCode = "-101";
                postError.errorMsg = "file is exist";
                UploadController.this.postEvent(postError);
                return true;
            }

            @Override
            public void requestFsid(String taskId, String localFsid, String md5Sum) {
                // fileName carries the local fsid and fsid carries the MD5 sum; subscribers must
                // read them that way.
                FsidEvent event = new FsidEvent();
                event.fileName = localFsid;
                event.taskId = taskId;
                event.fsid = md5Sum;
                UploadController.this.postEvent(event);
            }

            @Override
            public void postError(String taskId, String errorCode, String errorMsg) {
                UploadController.this.taskManager.stopUpload(taskId);
                PostErrorEvent postError = new PostErrorEvent();
                postError.taskId = taskId;
                postError.errorCode = errorCode;
                postError.errorMsg = errorMsg;
                UploadController.this.postEvent(postError);
            }

            @Override
            public void uploadComplate(String taskId, FileInfoResult result, String md5Sum) {
                // The task is removed first, so if parseLong below throws on a null or non-numeric
                // size, no success event is posted and the task is already gone.
                UploadController.this.uploader.removeTask(taskId);
                UploadSuccessEvent event = new UploadSuccessEvent();
                event.taskId = taskId;
                event.fileName = result.fileName;
                event.fileUrl = result.fileUrl;
                event.fileHash = md5Sum;
                event.mimeType = result.mimeType;
                event.fileSize = Long.parseLong(result.fileSize);
                UploadController.this.postEvent(event);
            }

            @Override
            public void notifyUploadPro(String taskId, int progress, int max) {
                // Same throttle as in startUploadTask, without saving the offset.
                if (this.threshold > max / 100) {
                    this.threshold = max / 100;
                }

                if (progress - this.lastProgress >= this.threshold || progress == max) {
                    this.lastProgress = progress;
                    ProgressEvent proressEvent = new ProgressEvent();
                    proressEvent.taskId = taskId;
                    proressEvent.progress = progress;
                    proressEvent.max = max;
                    UploadController.this.postEvent(proressEvent);
                }
            }

            @Override
            public void updateUploadStatus(String taskId, TaskStatus status) {
                StatusChangeEvent statusEvent = new StatusChangeEvent();
                statusEvent.taskId = taskId;
                statusEvent.status = status.getCode();
                // Code 3 still triggers syncStatus, which reads counts from the store even though
                // this path adds no record.
                if (status.getCode() == 3) {
                    UploadController.this.syncStatus();
                }

                UploadController.this.postEvent(statusEvent);
            }
        });
    }

    public static String getModeName(int priority) {
        String mode = "";
        switch (priority) {
            case 0:
                mode =  "";
                break;
            case 1:
                mode =  "";
        }

        return mode;
    }

    /**
     * Posts the store's unfinished-task count as CountInfo, then the two task counts as IntPair.
     */
    private void syncStatus() {
        CountInfo count = new CountInfo();
        count.count = this.store.countUnfinishedTasks();
        this.postEvent(count);
        this.sendProgressCount();
    }

    /**
     * Index 1 of the store's counts goes to row and index 0 to column; for counts {3, 5} the
     * result is row 5, column 3, and onProgress(1, 5).
     */
    public void sendProgressCount() {
        IntPair p = new IntPair();
        int[] count = this.store.getTaskCounts();
        p.row = count[1];
        p.column = count[0];
        if (this.progressListener != null) {
            this.progressListener.onProgress(1, p.row);
        }

        this.postEvent(p);
    }

    /**
     * Cancels in the uploader first, then stores and posts the stoped status.
     */
    public void stopUpload(String taskId) {
        this.uploader.cancelTask(taskId);
        this.store.updateUploadStatus(taskId, TaskStatus.stoped.getCode());
        StatusChangeEvent event = new StatusChangeEvent();
        event.taskId = taskId;
        event.status = TaskStatus.stoped.getCode();
        this.postEvent(event);
    }

    /**
     * Stops every upload and sets every unfinished record to status code 2, then posts one
     * RefreshEvent rather than a status event per task.
     */
    public void cancelAllUploads() {
        this.uploader.stopAll();
        this.store.setUnfinishedUploadStatus(2);
        this.postEvent(new RefreshEvent());
    }

    /**
     * Unfinished records without an error are reset to status 0 whether or not the listing
     * succeeded, and only when it succeeded are records with version 0 restarted. One RefreshEvent
     * follows in both cases.
     */
    public void resumePendingUploads() {
        ArrayList<DiskItem> pendingList = new ArrayList<>();
        boolean ret = this.store.listActiveUploads(pendingList);
        this.store.setUnfinishedUploadStatusIfNoError(0);
        if (ret) {
            for (DiskItem item : pendingList) {
                if (item.version == 0) {
                    this.startUploadTask(item);
                }
            }
        }

        this.postEvent(new RefreshEvent());
    }

    /**
     * Every event from this class is posted under the single key "task_upload_key".
     */
    void postEvent(Object event) {
        NetdiskEventPoster.eventBus.post(event, "task_upload_key");
    }

    /**
     * Records are deleted first, so the counts from syncStatus already exclude them. stopUpload
     * then cancels each task and posts a StatusChangeEvent, still writing a status for the deleted
     * ids.
     */
    public void stopTasks(List<String> taskIdList) {
        this.store.deleteUploadTasks(taskIdList);
        this.postEvent(new RefreshEvent());
        this.syncStatus();
        for (String taskId : taskIdList) {
            this.stopUpload(taskId);
        }
    }

    /**
     * Sets every unfinished record to status 2, then stores each task still held by the uploader
     * with its current state code as the error code.
     */
    public void markPendingFailed() {
        this.store.setUnfinishedUploadStatus(2);
        for (String taskId : this.uploader.tasks.keySet()) {
            this.store.updateUploadErrorCode(taskId, String.valueOf(this.uploader.tasks.get(taskId).state.getCode()));
        }
    }

    public String getSavePath() {
        return this.savePath;
    }

    public void setSavePath(String savePath1) {
        this.savePath = savePath1;
    }
}
