/*
 * Runs net disk downloads. Each task is a DiskItem row in NetDiskDatabase; it is handed to the
 * transfer engine com.ixrarel.filetrans.DownloadManager and reports through events posted on
 * NetdiskEventPoster.eventBus. The add methods create or reset a row, then call updateTask.
 * updateTask builds the engine keys and a listener that writes progress, md5, status and errors
 * back to the database and the bus. userId must be set before any task starts, since it prefixes
 * every engine key.
 */
package com.ixrarel.core;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.upload.model.CountInfo;
import com.ixrarel.upload.model.IntPair;
import com.ixrarel.upload.model.LabelPoint;
import com.ixrarel.upload.model.PostErrorEvent;
import com.ixrarel.upload.model.RefreshEvent;
import com.ixrarel.upload.model.StatusInfo;
import com.ixrarel.upload.model.TaskInfo;
import com.ixrarel.c.a.model.DiskItem;
import com.ixrarel.c.db.NetDiskDatabase;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.filetrans.DownloadListener;
import com.ixrarel.filetrans.TaskStatus;
import com.ixrarel.mobile.apiframework.apiservice.SessionAuthenticator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DownloadManager {

    /**
     * A null value turns into the text "null" inside the engine keys.
     */
    String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    NetDiskManager session;
    /**
     * The transfer engine, a different class with the same simple name; restoreStates reads its
     * tasks map directly.
     */
    com.ixrarel.filetrans.DownloadManager fileTransfer;

    NetDiskDatabase taskDao;

    /**
     * Optional; postProgress calls it only when non-null.
     */
    ProgressListener listener;


    public DownloadManager(NetDiskManager session, SessionAuthenticator auth) {
        this.session = session;
        this.taskDao = session.getDatabase();
        this.fileTransfer = new com.ixrarel.filetrans.DownloadManager(session.getSession(),
                                                    auth.getGatewayApi());
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    public DiskItem findTask(String id, String version) {
        return taskDao.getDownloadTaskByFidVersion(id, "" + version);
    }


    /**
     * Arguments land in DiskItem fields by position: version in height, owner in extension, size
     * in width, netdiskId in parentId and remark in owner. A missing row, or one with status 3, is
     * replaced; any other non-zero status is reset to 0. updateTask then runs in every case.
     */
    public void addTask(String fid, int version, String owner, int size, String netdiskId,
                        String remark, String thumbUrl) {

        DiskItem item = taskDao.getDownloadTask(fid);
        if (item == null || item.status == 3) {
            item = new DiskItem();
            item.name = fid;
            item.height = version;
            item.extension = owner;
            item.width = size;
            item.parentId = netdiskId;
            item.owner = remark;
            item.thumbUrl = thumbUrl;
            item.status = 0;
            item.size = 0;
            item.flags = 2;
            // "report.pdf" gives item.remark "pdf" and "README" gives ""; a null remark throws.
            int p = remark.lastIndexOf(".");
            if (p < 0) {
                item.remark = "";
            }
            else {
                item.remark = remark.substring(p+1);
            }

            item.type = 0;
            item.version = 0;

            // state selects the transfer route in updateTask: 1 means parentId download, 2 means
            // gateway with the serverId (an fsid), 3 means gateway with a local path.
            item.state = 1;

            taskDao.saveLocalFile(item);

            postCount();
            postEvent(item);
        }
        else if (item.status != 0) {
            item.status = 0;
            taskDao.updateDownloadStatus(fid, 0);
            postEvent(new RefreshEvent());
        }

        updateTask(item);
    }

    /**
     * Same create-or-reset rule with state 2, so the gateway route gets serverId; the extension is
     * taken from owner.
     */
    public void addRemoteTask(String fid, String serverId,  String owner, String remark,
                        String thumbUrl, int originalScrect) {

        DiskItem item = taskDao.getDownloadTask(fid);
        if (item == null || item.status == 3) {
            item = new DiskItem();
            item.name = fid;
            item.extension = remark;
            item.width = originalScrect;
            item.owner = owner;
            item.thumbUrl = thumbUrl;
            item.status = 0;
            item.size = 0;
            item.flags = 2;
            int p = owner.lastIndexOf(".");
            if (p < 0) {
                item.remark = "";
            } else {
                item.remark = owner.substring(p + 1);
            }

            item.type = 0;
            item.version = 0;

            item.state = 2;
            item.serverId = serverId;
            taskDao.saveLocalFile(item);

            postCount();
            postEvent(item);
        }
        else if (item.status != 0) {
            item.status = 0;
            taskDao.updateDownloadStatus(fid, 0);
            postEvent(new RefreshEvent());
        }

        updateTask(item);
    }

    /**
     * Same rule with state 3 and localPath kept in parentId; only this variant also resets the
     * stored error code to "0".
     */
    public void addLocalTask(String fid, String localPath, String owner, String remark,
                        String thumbUrl, int originalScrect) {

        DiskItem item = taskDao.getDownloadTask(fid);
        if (item == null || item.status == 3) {
            item = new DiskItem();
            item.name = fid;
            item.extension = remark;
            item.width = originalScrect;
            item.owner = owner;
            item.thumbUrl = thumbUrl;
            item.status = 0;
            item.size = 0;
            item.flags = 2;
            int p = owner.lastIndexOf(".");
            if (p < 0) {
                item.remark = "";
            } else {
                item.remark = owner.substring(p + 1);
            }

            item.type = 0;
            item.version = 0;

            item.state = 3;
            item.parentId = localPath;
            taskDao.saveLocalFile(item);

            postCount();
            postEvent(item);
        }
        else if (item.status != 0) {
            item.status = 0;
            taskDao.updateDownloadStatus(fid, 0);
            taskDao.updateDownloadErrorCode(fid, "0");
            postEvent(new RefreshEvent());
        }

        updateTask(item);
    }


    /**
     * With userId "u1", name "abc", remark "pdf" and owner "report.pdf", fid is "u1abc.pdf" and
     * remark is "u1report.pdf"; owner "README" gives "u1README". Each call makes a new listener
     * with its own counters.
     */
    public void updateTask(final DiskItem item) {
        String fid = getUserId()  + item.name + "." + item.remark;
        String remark = "";
        if (item.owner.lastIndexOf(".") < 0){
            remark = getUserId() + item.owner;
        }else{
            remark = getUserId() + item.owner.substring(0,item.owner.lastIndexOf(".")) + "." + item.remark;
        }
         DownloadListener fileListener = new DownloadListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            // Writes and posts only when bytesWritten has moved at least step past the last
            // report, or equals bytesTotal. step is cut to at most one percent of bytesTotal. With
            // bytesTotal 50000, step is 500, so 300 is skipped and 600 is reported; under 100
            // total bytes step is 0 and every call reports.
            @Override
            public void onProgressDetail(String fid, int bytesWritten, int bytesTotal) {
                if (step > bytesTotal/100){
                    step = bytesTotal/100;
                }

                if (bytesWritten - lastReported < step  &&  bytesWritten != bytesTotal) return;

                lastReported = bytesWritten;
                taskDao.updateDownloadFileOffset(fid, bytesWritten);

                LabelPoint lp = new LabelPoint();
                lp.label = fid;
                lp.x = bytesWritten;
                lp.y = bytesTotal;


                postEvent(lp);
            }

            @Override
            public void onMessage(String fid, String md5) {
                taskDao.updateDownloadMd5(fid, md5);
            }

            // Stores error code "1000" on every retry, whatever retryTime is.
            @Override
            public void onRetry(String fid, int retryTime) {
                PostErrorEvent event = new PostErrorEvent();
                event.taskId = fid;
                event.errorCode = "1000";

                taskDao.updateDownloadErrorCode(fid, event.errorCode);
                postEvent(event);
            }

            // Removes the engine task, stores the final name and path, and posts the TaskInfo from
            // recordDownloadedFile on its own key when it is non-null.
            @Override
            public void onError(String fid, String name, String path) {
                fileTransfer.removeTask(fid);
                taskDao.updateDownloadNameAndPath(fid, name, path);
                postEvent(new RefreshEvent());

                TaskInfo info = taskDao.recordDownloadedFile(fid);
                if (info != null) {
                    NetdiskEventPoster.eventBus.post(info,
                                                     "TaskdDownload_complate_Key");
                }
            }

            // A "0" errorCode is replaced by serverCode before it is stored; then the engine task
            // is cancelled and the code and message are posted.
            @Override
            public void onFileReady(String fid, String errorCode, String serverCode, String errorMessage) {
                if ("0".equals(errorCode)) errorCode = serverCode;
                taskDao.updateDownloadErrorCode(fid, errorCode);

                fileTransfer.cancelTask(fid);

                PostErrorEvent event = new PostErrorEvent();
                event.taskId = fid;
                event.errorCode = errorCode;
                event.errorMsg = errorMessage;

                postEvent(event);
            }

            @Override
            public void onComplete(String fid, String name) {
            }

            // When storage is full for this size, stops the download and reports -201; onFileReady
            // turns the "0" into that server code.
            @Override
            public void onProgress(String fid, int filesize) {
                boolean sdcardFull = session.getSession().isStorageFull(filesize);
                taskDao.updateDownloadFileSize(fid, filesize);

                if (sdcardFull) {
                    session.stopDownload(fid);
                    taskDao.updateDownloadErrorCode(fid, "-201");
                    onFileReady(fid, "0", "-201", "sdcard is Full");
                }
            }

            // Persists the code and posts progress and a StatusInfo; the unfinished count is
            // reposted only for code 3.
            @Override
            public void onStatusChanged(String fid, TaskStatus status, String value) {

                StatusInfo info = new StatusInfo();
                info.label = fid;
                info.level = status.getCode();

                taskDao.updateDownloadStatus(fid, status.getCode());

                if (status.getCode() == 3) postCount();

                postProgress();
                postEvent(info);
            }

            // Throttle state for onProgressDetail; step starts at 1000 and only shrinks.
            int lastReported = 0;
            int step = 1000;
        };

        // state 2 sends serverId and state 3 sends parentId to the gateway route; any other value,
        // such as 1 from addTask, uses the net-disk-id route.
        if (item.state == 2) {
            fileTransfer.addGatewayDownload(fid, remark, item.serverId, item.name, item.size, item.type,
                    fileListener);
        }else if(item.state == 3){
            fileTransfer.addGatewayDownload(fid, remark, item.parentId, item.name, item.size, item.type,
                    fileListener);
        } else {
            fileTransfer.addNetDiskIdDownload(fid, remark, item.parentId, item.name,
                    item.size, item.type, fileListener);
        }
    }

    /**
     * A task with stored status 3 is left alone; otherwise the engine task is cancelled and the
     * stoped code is stored and posted.
     */
    public void stopTask(String fid) {
        if (taskDao.getDownloadStatus(fid) == 3) return;

        fileTransfer.cancelTask(fid);

        taskDao.updateDownloadStatus(fid, TaskStatus.stoped.getCode());

        StatusInfo info = new StatusInfo();
        info.label = fid;
        info.level = TaskStatus.stoped.getCode();

        postEvent(info);
    }


    /**
     * Every unfinished row is marked 2 after the engine stops.
     */
    public void stopAll() {
        fileTransfer.stopAll();
        taskDao.setUnfinishedDownloadStatus(2);

        postEvent(new RefreshEvent());
    }

    /**
     * listActiveDownloads fills outlist and reports whether it found any. Rows without an error go
     * back to 0, and only rows with version 0 restart.
     */
    public void resumeUnfinished() {
        ArrayList<DiskItem> outlist = new ArrayList<DiskItem>();
        boolean any = taskDao.listActiveDownloads(outlist);
        taskDao.setUnfinishedDownloadStatusIfNoError(0);

        if (any) {
            for (DiskItem task : outlist) {
                if (task.version == 0) {
                    updateTask(task);
                }
            }
        }

        postEvent(new RefreshEvent());
    }


    /**
     * Every event from this class except the finished TaskInfo goes to "task_download_key".
     */
    void postEvent(Object obj) {
        NetdiskEventPoster.eventBus.post(obj, "task_download_key");
    }

    public void postCount() {
        CountInfo count = new CountInfo();
        count.count = taskDao.countUnfinishedTasks();
        postEvent(count);

        postProgress();
    }

    /**
     * getTaskCounts must yield at least two values; counts[1] is also sent to the listener with
     * type 1.
     */
    public void postProgress() {
        IntPair pair = new IntPair();
        int[] counts = taskDao.getTaskCounts();
        pair.row = counts[1];
        pair.column = counts[0];

        if (listener != null) {
            listener.onProgress(1, pair.row);
        }
        postEvent(pair);
    }

    /**
     * Rows are deleted before the count is posted, and then each engine task is stopped.
     */
    public void pauseTasks(List<String> tasks) {
        taskDao.deleteDownloadTasks(tasks);

        postCount();

        for (String all : tasks) {
            stopTask(all);
        }
    }


    /**
     * Marks every unfinished row as 2, then restores the live state code of each task the engine
     * still holds.
     */
    public void restoreStates() {
        taskDao.setUnfinishedDownloadStatus(2);

        Collection<String> items = fileTransfer.tasks.keySet();
        for (String id : items) {
            taskDao.updateDownloadStatus(id, fileTransfer.tasks.get(id).state.getCode());
        }
    }


    public boolean isRunning(String fid) {
        return fileTransfer != null ? fileTransfer.hasTask(fid) : false;
    }
}
