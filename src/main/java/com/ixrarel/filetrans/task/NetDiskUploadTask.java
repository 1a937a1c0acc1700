/*
 * Upload task that can check a file on the server before sending it, and that commits the file's
 * metadata afterwards. When deferred, onStart sends updateFileInfo and blocks on lock until
 * onEventViliData stores the reply in messenger. A successful reply with a nonempty detail means
 * the file already exists, so the listener is told and the task stops. onFinish asks for the
 * commit. onEventCommitMGTEvent then either completes or stops, and wakes lock; after error 1001
 * it reports the login event and requests the commit again, with no limit on repeats.
 */
package com.ixrarel.filetrans.task;

import android.text.TextUtils;

import app.data.GlobalConfig;
import app.event.MgtManager;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.core.NetDiskManager;
import com.ixrarel.upload.model.ResultResponse;
import com.ixrarel.filetrans.TaskStatus;
import com.ixrarel.filetrans.UploadListener;
import com.ixrarel.filetrans.task.bean.FileInfoResult;

import control.annotation.Subcriber;

public class NetDiskUploadTask extends UploadTask {
    /**
     * Set from vilFlag; turns on the pre-upload check in onStart.
     */
    boolean deferred;
    /**
     * Passed to requestFile on each commit request.
     */
    boolean encrypted;
    String remoteDir;
    String remoteKey;
    String remoteName;

    public NetDiskUploadTask(boolean vilFlag, MgtManager connection, NetDiskManager instance, String sourcePath, String fileId, String id, String remoteDir, String remoteName, String remoteKey, boolean needReencrypt, int fileLength, UploadListener listener) {
        super(connection, instance, fileId, sourcePath, id, fileLength, listener);
        this.deferred = vilFlag;
        this.remoteDir = remoteDir;
        this.remoteName = remoteName;
        this.remoteKey = remoteKey;
        this.encrypted = needReencrypt;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onStart() {
        // When deferred, blocks until onEventViliData stores the server reply and notifies lock, or
        // until the task is cancelled.
        if (this.deferred) {
            // Cleared first so the wait loop below ends only on a fresh reply or when finished is
            // set.
            this.messenger = null;
            this.connector.updateFileInfo(this.remoteDir, this.remoteName, this.remoteKey, (long) this.mode);
            synchronized (this.lock) {
                try {
                    while (this.messenger == null && !this.finished.get()) {
                        this.lock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // messenger stays null only when finished ended the wait; nothing more happens then.
            if (this.messenger != null) {
                if (this.messenger.success) {
                    if (!TextUtils.isEmpty(this.messenger.detail) && this.listener != null) {
                        this.listener.uploadFileExists(this.filePath, this.ticket, this.messenger.detail);
                        setState(TaskStatus.stoped);
                    }
                    return;
                }
                // A failed check reports total, which onEventViliData set to the reply code.
                reportError("" + this.messenger.total, this.messenger.message);
            }
        }
    }

    @Override
    protected void onFinish() {
        this.controller.requestFile(this.remoteDir, this.remoteName, this.remoteKey, this.chunker.fileSize, this.ticket, this.fileId, this.encrypted);
    }

    /**
     * Stores the reply for onStart, copying code into total on failure, and wakes the thread
     * waiting there.
     */
    @Subcriber(tag = "file_vilefile")
    public void onEventViliData(ResultResponse vilResultBean) {
        this.messenger = vilResultBean;
        if (!vilResultBean.success) {
            vilResultBean.total = vilResultBean.code;
        }
        if (this.messenger == null) {
            this.messenger = new ResultResponse();
            vilResultBean.success = false;
            vilResultBean.total = -400;
        }
        synchronized (this.lock) {
            this.lock.notify();
        }
    }

    @Subcriber(tag = "fileServer")
    public void onEventCommitMGTEvent(FileInfoResult commitMGTResultBean) {
        if (commitMGTResultBean.success) {
            setState(TaskStatus.complete);
            if (this.listener != null) {
                this.listener.uploadComplate(this.filePath, commitMGTResultBean, this.fileId);
            }
            synchronized (this.lock) {
                this.lock.notify();
            }
        } else if (1001 == commitMGTResultBean.errorCode) {
            NetDiskManager.getExistingInstance().getSession().reportEvent(1, GlobalConfig.account.loginInfo.server, GlobalConfig.account.loginInfo.port, GlobalConfig.account.loginInfo.ticket);
            this.controller.requestFile(this.remoteDir, this.remoteName, this.remoteKey, this.chunker.fileSize, this.ticket, this.fileId, this.encrypted);
        } else {
            reportError("" + commitMGTResultBean.errorCode, commitMGTResultBean.errorMessage);
            setState(TaskStatus.stoped);
            synchronized (this.lock) {
                this.lock.notify();
            }
        }
    }
}
