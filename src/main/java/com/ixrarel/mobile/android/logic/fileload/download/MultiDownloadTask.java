/*
 * Downloads one file through a multi-threaded DownloadTask that is built on first need, and
 * reports its events to a DownloadCallback as numeric codes. download first compares the target
 * file's MD5 with the request's label and reports the file as ready without any transfer when they
 * match. Otherwise it builds the task once and starts it, or starts an existing task again when
 * its status is not 1. The task is kept until reset clears it, so pause, restart, release and
 * getStatus act on that same task, and before it exists they do nothing or report 0.
 */
package com.ixrarel.mobile.android.logic.fileload.download;

import android.os.Handler;
import android.os.Looper;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.network.ProxySettings;
import com.ixrarel.mobile.android.support.RequestInfo;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.apiframework.download.DownloadListener;
import com.ixrarel.mobile.apiframework.download.DownloadTask;
import com.ixrarel.mobile.apiframework.download.HandlerExecutor;

import java.io.File;

public class MultiDownloadTask extends BaseDownloadTask {
    private byte mode;
    /**
     * Built by the first download call that finds the file invalid, then reused by later calls,
     * even ones with another request or callback, until reset sets it back to null.
     */
    private DownloadTask task;
    private boolean cancelled = false;

    public MultiDownloadTask() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Maps listener events to callback codes: start gives 3 and complete gives 5, both with the
     * file path; total progress gives 2 with bytes got and total size; progress gives 1 with bytes
     * got; error gives 4 with -1 in both ints.
     */
    private static class DownloadListenerAdapter implements DownloadListener {
        private DownloadCallback callback;
        private String path;

        public DownloadListenerAdapter(DownloadCallback callback, String path) {
            this.callback = callback;
            this.path = path;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onStart(DownloadTask task) {
            this.callback.onResult(3, null, 0, 0, this.path);
        }

        @Override
        public void onProgressTotal(DownloadTask task, long bytesGot, long totalSize) {
            this.callback.onResult(2, Long.valueOf(bytesGot), 0, 0, Long.valueOf(totalSize));
        }

        @Override
        public void onProgress(DownloadTask task, long bytesGot) {
            this.callback.onResult(1, null, 0, 0, Long.valueOf(bytesGot));
        }

        @Override
        public void onError(DownloadTask task, Throwable e) {
            // The Throwable is not passed on, so callers see only code 4 and the -1 ints.
            this.callback.onResult(4, null, -1, -1, null);
        }

        @Override
        public void onComplete(DownloadTask task, boolean isTotal) {
            // Completion reports the same code 5 whether isTotal is true or false.
            this.callback.onResult(5, null, 0, 0, this.path);
        }
    }

    @Override
    public void setMode(byte mode, ProxySettings proxySettings) {
        this.mode = mode;
    }

    @Override
    public void download(RequestInfo requestInfo, File downloadfile, DownloadCallback callback) {
        // A file whose MD5 already matches is reported with code 3 and getPath, the code onStart
        // uses, and no task is built or started.
        if (isFileValid(downloadfile, requestInfo.endTime, requestInfo.label)) {
            Logger.info("isDownloadedFileReady:: true, path:" + downloadfile.getPath());
            callback.onResult(3, null, 0, 0, downloadfile.getPath());
        } else if (this.task == null) {
            // Three threads and three retries, with listener calls run through an executor
            // wrapping a main-looper Handler; the adapter reports the absolute path.
            this.task = new DownloadTask.Builder().setUrl(requestInfo.title).setFilePath(downloadfile.getAbsolutePath()).setRetryTimes(3).setThreadCount(3).setCallbackExecutor(new HandlerExecutor(new Handler(Looper.getMainLooper()))).setCallback(new DownloadListenerAdapter(callback, downloadfile.getAbsolutePath())).build();
            this.task.start();
        } else if (this.task.getStatus() != 1) {
            this.task.start();
        }
    }

    /**
     * Valid only when the file exists and StringUtils.fileMd5 of it equals value, ignoring case; a
     * null digest counts as invalid.
     */
    private boolean isFileValid(File file, long size, String value) {
        boolean b = false;
        if (file.exists()) {
            String md5Str = StringUtils.fileMd5(file.getAbsolutePath());
            if (md5Str != null && md5Str.equalsIgnoreCase(value)) {
                b = true;
            }
        }
        return b;
    }

    private boolean isRunning() {
        if (this.task == null) {
            return false;
        }
        int status = this.task.getStatus();
        // Statuses 0 and 1 both count as running, so restart does nothing in either state.
        if (status == 1 || status == 0) {
            return true;
        }
        return false;
    }

    @Override
    public int getStatus() {
        // Reports 0 when no task exists, the same value a built task can report while isRunning
        // counts it as running.
        return this.task != null ? this.task.getStatus() : 0;
    }

    @Override
    public void restart() {
        // Does nothing if called before any download has built the task.
        if (this.task != null && !isRunning()) {
            this.task.start();
            Logger.debug("MultiDownLoad", "reStartApkLoad", new Object[0]);
        }
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public void pause() {
        if (this.task != null) {
            // Pause maps to stop(false), while release below maps to the task's pause.
            this.task.stop(false);
        }
    }

    @Override
    public void reset() {
        // Only drops the reference and does not stop the old task, so the next download call
        // builds a fresh one.
        this.task = null;
    }

    @Override
    public void release() {
        if (this.task != null) {
            this.task.pause();
            Logger.debug("MultiDownLoad", "stop", new Object[0]);
        }
    }
}
