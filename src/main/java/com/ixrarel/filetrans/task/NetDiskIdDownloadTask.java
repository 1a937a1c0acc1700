/*
 * Download task whose url argument is a file id. It asks serverClient for a download URL and
 * starts the range transfer only when the fileServer reply arrives. A reply with error 1001
 * reports an event with the account's login server, port and ticket and asks again, up to three
 * times, before the task is stopped.
 */
package com.ixrarel.filetrans.task;

import android.text.TextUtils;

import app.data.GlobalConfig;
import app.event.MgtManager;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.core.NetDiskManager;
import com.ixrarel.filetrans.DownloadListener;
import com.ixrarel.filetrans.TaskStatus;
import com.ixrarel.filetrans.task.bean.DownloadUrlResult;

import control.annotation.Subcriber;

public class NetDiskIdDownloadTask extends DownLoadTask {
    String fileId2;
    int retryCount = 0;

    public NetDiskIdDownloadTask(MgtManager connection, String sourcePath, String filePath, String fileId, String url, int startpoint, int fileLength, DownloadListener listener) throws Exception {
        super(connection, sourcePath, filePath, fileId, url, startpoint, fileLength, listener);
        // Keeps the id so retries can request the URL again.
        this.fileId2 = url;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void startDownload() {
        this.serverClient.requestUrl(this.fileId2);
    }

    /**
     * Ignored once stopped. A nonempty md5Url also triggers fetchFile. A success announces the URL
     * through onComplete, dispatches ranges from it and resets the retry count; a failure past the
     * retries reports it, stops the task and wakes execute.
     */
    @Subcriber(tag = "fileServer")
    public void onEventGetDownloadURL(DownloadUrlResult downUrlResult) {
        if (!this.stopped.get()) {
            String url = downUrlResult.md5Url;
            if (!TextUtils.isEmpty(url)) {
                this.serverClient.fetchFile(url);
            }
            if (downUrlResult.success) {
                if (this.listener != null) {
                    this.listener.onComplete(this.fileId, downUrlResult.downloadUrl);
                }
                dispatchBlocks(downUrlResult.downloadUrl);
                this.retryCount = 0;
            } else if (1001 == downUrlResult.errorCode && this.retryCount < 3) {
                NetDiskManager.getExistingInstance().getSession().reportEvent(1, GlobalConfig.account.loginInfo.server, GlobalConfig.account.loginInfo.port, GlobalConfig.account.loginInfo.ticket);
                this.serverClient.requestUrl(this.fileId2);
                this.retryCount++;
            } else {
                reportError(0, downUrlResult.errorCode, downUrlResult.errorMessage);
                updateState(TaskStatus.stoped, downUrlResult.errorMessage);
                synchronized (this.lock) {
                    this.lock.notify();
                }
            }
        }
    }

    @Override
    protected void onComplete() {
        super.onComplete();
    }
}
