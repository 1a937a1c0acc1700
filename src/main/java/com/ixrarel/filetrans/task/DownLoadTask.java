/*
 * Downloads a file in byte ranges into a local file, checks it, then moves it to its destination.
 * execute starts the transfer and parks the calling thread on lock until another thread notifies
 * it. Results arrive through the fileServer subscriber methods. Each accepted range is handed to a
 * WriteChunkRunnable on the pool, and the next range is requested from FileChunker at once. The
 * completion callback checks the written length, and the md5 when one is known, before updateState
 * marks the task complete and moves the file; stopped and lock are shared by pool workers, event
 * callbacks and the waiting thread.
 */
package com.ixrarel.filetrans.task;

import android.text.TextUtils;

import app.event.MgtManager;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.filetrans.DownloadListener;
import com.ixrarel.filetrans.TaskStatus;
import com.ixrarel.filetrans.controller.NetDiskService;
import com.ixrarel.filetrans.queue.TaskThreadPool;
import com.ixrarel.filetrans.task.bean.DownloadChunk;
import com.ixrarel.filetrans.task.bean.Md5Result;
import com.ixrarel.mobile.android.i18n.LocalizedStrings;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.FileHashUtil;
import com.ixrarel.mobile.android.util.FileSizeFormatter;

import control.annotation.Subcriber;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class DownLoadTask implements Runnable {
    /**
     * Number of DownloadRunnables dispatchBlocks queues at start; each one is given the same first
     * range.
     */
    public static int threadCount = 1;
    protected int bizType;
    protected FileChunker sectionLogic;
    protected CompletionCallback completionCallback;
    /**
     * Set by cancel and by every terminal state; the event handlers ignore replies once it is
     * true, and execute then skips its wait.
     */
    protected AtomicBoolean stopped = new AtomicBoolean();
    protected TaskThreadPool taskQueue;
    /**
     * Monitor execute waits on; it is also handed to each WriteChunkRunnable, and is notified by
     * the error, stop and cancel paths.
     */
    protected byte[] lock = new byte[1];
    protected DownloadListener listener;
    protected NetDiskService serverClient;
    protected File saveFile;
    protected int userId;
    protected int tenantId;
    protected String token;
    String url;
    protected String md5;
    /**
     * Makes listener.onProgress receive the total size once, from the first accepted chunk.
     */
    boolean progressReported = false;
    protected String fileId;
    protected String targetPath;
    protected String filePath;
    public TaskStatus state;
    protected boolean useCache = false;
    MgtManager connection;
    /**
     * Counts restarts after response code 1000 or 401; once it exceeds 1, every later chunk reply
     * is dropped, and any accepted chunk resets it to 0.
     */
    protected int errorRetries;
    /**
     * URL given to dispatchBlocks, reused for every follow-up range request.
     */
    protected String currentUrl;

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    protected void setFileLength(long fileLength) {
        this.sectionLogic.fileSize = fileLength;
    }

    /**
     * startpoint is the resume offset, stored as the chunker's max end. The task passes itself to
     * serverClient.pauseListener, and the terminal paths later pass it to resumeListener.
     * Construction ends in the waiting state.
     */
    public DownLoadTask(MgtManager connection, String sourcePath, String filePath, String fileId, String url, long startpoint, long fileLength, DownloadListener listener) throws Exception {
        this.connection = connection;
        this.serverClient = new NetDiskService(connection);
        this.taskQueue = new TaskThreadPool();
        this.sectionLogic = new FileChunker();
        this.sectionLogic.setMaxEnd(startpoint);
        // With no known length, the size is a guess of one chunk past startpoint; e.g. startpoint
        // 0 gives fileSize equal to nextChunkSize(). The server's totalSize replaces it later.
        if (fileLength == 0) {
            this.sectionLogic.fileSize = this.sectionLogic.nextChunkSize() + startpoint;
        } else {
            // A resume offset at or past the known length restarts the download from 0.
            if (startpoint >= fileLength) {
                this.sectionLogic.setMaxEnd(0);
            }
            this.sectionLogic.fileSize = fileLength;
        }
        this.filePath = sourcePath;
        this.targetPath = filePath;
        this.url = url;
        this.fileId = fileId;
        this.saveFile = new File(sourcePath);
        // getParentFile must be non-null here, so sourcePath needs a directory part.
        if (!this.saveFile.getParentFile().exists()) {
            this.saveFile.getParentFile().mkdirs();
        }
        // A newly created file holds no bytes, so any resume offset is dropped.
        if (!this.saveFile.exists()) {
            this.saveFile.createNewFile();
            this.sectionLogic.setMaxEnd(0);
        }
        if (this.serverClient != null) {
            this.serverClient.pauseListener(this);
        }
        this.listener = listener;
        this.completionCallback = new CompletionCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onComplete() {
                Logger.info("FileUtil", "DownloadTask compale file:" + DownLoadTask.this.saveFile.getPath(), new Object[0]);
                Logger.debug(" saveFile.length() = " + DownLoadTask.this.saveFile.length() + " sectionFileLogic.fileLength" + DownLoadTask.this.sectionLogic.fileSize);
                // When the file length equals the chunker's currentEnd, a known md5 must match the
                // file's md5, compared in lower case, or the task fails with -302. Without an md5,
                // the length must equal fileSize, or it fails with -303. Otherwise only the length
                // is checked against fileSize; e.g. fileSize 1000 and a 1000-byte file completes.
                if (DownLoadTask.this.saveFile.length() == DownLoadTask.this.sectionLogic.currentEnd) {
                    if (!TextUtils.isEmpty(DownLoadTask.this.md5)) {
                        String realMd5 = FileHashUtil.getFileMd5(DownLoadTask.this.saveFile.getPath());
                        DownLoadTask.this.md5 = DownLoadTask.this.md5.toLowerCase();
                        String showMd5 = !TextUtils.isEmpty(realMd5) ? realMd5.toLowerCase() : realMd5;
                        if (DownLoadTask.this.md5.equals(showMd5)) {
                            DownLoadTask.this.updateState(TaskStatus.complete, null);
                            DownLoadTask.this.onComplete();
                            return;
                        } else {
                            DownLoadTask.this.updateState(TaskStatus.error, "-302");
                            return;
                        }
                    } else if (DownLoadTask.this.saveFile.length() == DownLoadTask.this.sectionLogic.fileSize) {
                        DownLoadTask.this.updateState(TaskStatus.complete, null);
                        DownLoadTask.this.onComplete();
                        return;
                    } else {
                        DownLoadTask.this.updateState(TaskStatus.error, "-303");
                        return;
                    }
                } else if (DownLoadTask.this.saveFile.length() == DownLoadTask.this.sectionLogic.fileSize) {
                    DownLoadTask.this.updateState(TaskStatus.complete, null);
                    DownLoadTask.this.onComplete();
                } else {
                    DownLoadTask.this.updateState(TaskStatus.error, "-303");
                }
            }
        };
        updateState(TaskStatus.waiting, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Hook that subclasses override. Here it dispatches straight to url, and
     * onEventDownloadFileEvent calls it again for its single restart.
     */
    protected void startDownload() {
        dispatchBlocks(this.url);
    }

    /**
     * Hook run after a verified completion; empty here.
     */
    protected void onComplete() {
    }

    /**
     * Resets stopped so a stopped task can be run again, reports starting and calls startDownload.
     * It then waits on lock unless a terminal state was already reached during startDownload. An
     * interrupt ends the wait early.
     */
    public void execute() {
        this.stopped.set(false);
        updateState(TaskStatus.starting, null);
        startDownload();
        synchronized (this.lock) {
            if (!this.stopped.get()) {
                try {
                    this.lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Takes one range from the chunker and queues threadCount DownloadRunnables for it; all later
     * ranges are requested from onEventDownloadFileEvent.
     */
    protected void dispatchBlocks(String targetUrl) {
        this.currentUrl = targetUrl;
        ByteRange downTaskFragment = this.sectionLogic.nextRange(null, false);
        for (int i = 0; i < threadCount; i++) {
            this.taskQueue.execute(new DownloadRunnable(this.fileId, targetUrl, this.serverClient, this.listener, downTaskFragment.start, downTaskFragment.end, this.useCache, this.userId, this.tenantId, this.bizType, this.token));
        }
    }

    /**
     * Handles an md5 lookup reply, ignored once stopped. A nonzero errorCode cancels the task and
     * reports it; a nonempty md5 is stored for the completion check and forwarded through
     * onMessage.
     */
    @Subcriber(tag = "fileServer")
    public void onEventGetFileMd5Event(Md5Result fileMd5ResultBean) {
        if (!this.stopped.get()) {
            if (fileMd5ResultBean.errorCode != 0) {
                cancel();
                reportError(0, fileMd5ResultBean.errorCode, fileMd5ResultBean.errorMessage);
            } else if (!TextUtils.isEmpty(fileMd5ResultBean.md5)) {
                this.md5 = fileMd5ResultBean.md5;
                if (this.listener != null) {
                    this.listener.onMessage(this.fileId, this.md5);
                }
            }
        }
    }

    /**
     * Sends both codes as strings through onFileReady; e.g. (0, -10, msg) arrives as "0" and
     * "-10".
     */
    protected void reportError(int errorCode, int returnCode, String message) {
        if (this.listener != null) {
            this.listener.onFileReady(this.fileId, "" + errorCode, "" + returnCode, message);
        }
    }

    /**
     * Handles one range reply. A success is accepted only when its startIndex equals the chunker's
     * last issued start, so any other reply is ignored. An accepted chunk may update md5 and
     * fileSize, queues its write, and requests the next range unless it reached the end.
     */
    @Subcriber(tag = "fileServer")
    public void onEventDownloadFileEvent(DownloadChunk fileDownloadResultBean) {
        // After two counted failures, or once stopped, every reply is ignored.
        if (this.errorRetries > 1 || this.stopped.get()) {
            return;
        }
        if (!fileDownloadResultBean.success) {
            reportError(fileDownloadResultBean.originalCode, fileDownloadResultBean.responseCode, fileDownloadResultBean.errorMessage);
            // Codes 1000 and 401 restart from the first range once; a further failure sets the
            // error state.
            if (fileDownloadResultBean.responseCode == 1000 || fileDownloadResultBean.responseCode == 401) {
                this.errorRetries++;
                if (this.errorRetries <= 1) {
                    startDownload();
                    return;
                }
            }
            // Any other failure, or a second 1000/401 failure, sets the error state and wakes
            // execute.
            updateState(TaskStatus.error, "" + fileDownloadResultBean.responseCode);
            synchronized (this.lock) {
                this.lock.notify();
            }
        } else if (fileDownloadResultBean.startIndex == this.sectionLogic.getLastStart()) {
            if (!TextUtils.isEmpty(fileDownloadResultBean.md5)) {
                this.md5 = fileDownloadResultBean.md5;
            }
            // A zero total size stops the task with a translated message and reports code -10.
            if (fileDownloadResultBean.totalSize == 0) {
                String s = LocalizedStrings.getInstance().translate("IDS_FILELENGTH_ZERO");
                updateState(TaskStatus.stoped, s);
                cancel();
                reportError(0, -10, s);
                return;
            }
            // The server's totalSize replaces the guessed size set when fileLength was 0.
            if (fileDownloadResultBean.totalSize != this.sectionLogic.fileSize) {
                this.sectionLogic.fileSize = fileDownloadResultBean.totalSize;
            }
            if (!this.progressReported) {
                if (this.listener != null) {
                    this.listener.onProgress(this.fileId, (int) fileDownloadResultBean.totalSize);
                }
                this.progressReported = true;
            }
            this.errorRetries = 0;
            // The write runs on the pool; the next range is requested without waiting for it.
            this.taskQueue.execute(new WriteChunkRunnable(this.fileId, this.saveFile, fileDownloadResultBean.startIndex, fileDownloadResultBean.endIndex, fileDownloadResultBean.totalSize, fileDownloadResultBean.data, this.lock, this.listener, this.completionCallback));
            // A chunk ending at totalSize or totalSize - 1 is the last one; e.g. with totalSize
            // 1000, an endIndex of 999 or 1000 stops further requests.
            if (fileDownloadResultBean.endIndex != fileDownloadResultBean.totalSize && fileDownloadResultBean.endIndex != fileDownloadResultBean.totalSize - 1) {
                if (this.saveFile == null) {
                    this.saveFile = new File(this.filePath);
                    if (!this.saveFile.getParentFile().exists()) {
                        this.saveFile.getParentFile().mkdir();
                    }
                    if (!this.saveFile.exists()) {
                        try {
                            this.saveFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (fileDownloadResultBean.startIndex != 0 || fileDownloadResultBean.totalSize != 0) {
                    // Tells nextRange whether this reply took longer than
                    // FileChunker.requestTimeout, measured from its startTime to its endTime.
                    boolean slowResponse = fileDownloadResultBean.endTime - fileDownloadResultBean.startTime > FileChunker.requestTimeout;
                    Logger.debug("  fileDownloadResultBean = " + fileDownloadResultBean.startIndex + "  ------  " + fileDownloadResultBean.endIndex);
                    ByteRange downTaskFragment = this.sectionLogic.nextRange(null, slowResponse);
                    Logger.debug("  downTaskFragment = " + downTaskFragment.start + "  ------  " + downTaskFragment.end);
                    this.taskQueue.execute(new DownloadRunnable(this.fileId, this.currentUrl, this.serverClient, this.listener, downTaskFragment.start, downTaskFragment.end, this.useCache, this.userId, this.tenantId, this.bizType, this.token));
                } else {
                    if (this.listener != null) {
                        this.listener.onRetry(this.fileId, (int) fileDownloadResultBean.totalSize);
                    }
                    synchronized (this.lock) {
                        this.lock.notify();
                    }
                }
            }
        }
    }

    /**
     * Splits the name at the last character with code 46 when that is not at index 0, so any
     * counter is inserted before the suffix.
     */
    public static File getUniqueFile(File file) {
        String prefix = file.getParent() + File.separator;
        String filename = file.getName();
        String postfix = "";
        if (filename.lastIndexOf(46) > 0) {
            postfix = filename.substring(filename.lastIndexOf(46));
            filename = filename.substring(0, filename.lastIndexOf(46));
        }
        return getUniqueFile(prefix, filename, postfix, 0);
    }

    /**
     * Tries the bare name when i is 0, then name(i) with rising i, recursing until a path does not
     * exist; e.g. prefix "d/", filename "f", postfix "" with d/f and d/f(1) present returns
     * d/f(2). Each taken name adds one level of recursion.
     */
    public static File getUniqueFile(String prefix, String filename, String postfix, int i) {
        File file;
        if (i == 0) {
            file = new File(prefix + filename + postfix);
        } else {
            file = new File(prefix + filename + "(" + i + ")" + postfix);
        }
        if (file.exists()) {
            return getUniqueFile(prefix, filename, postfix, i + 1);
        }
        return file;
    }

    /**
     * Cancels first, then reports stoped with the info "stop".
     */
    public void stop() {
        cancel();
        updateState(TaskStatus.stoped, "stop");
    }

    /**
     * Hands the task to resumeListener, wakes every waiter on lock, marks the task stopped and
     * shuts the pool down. Failures from shutdown are swallowed.
     */
    public void cancel() {
        this.serverClient.resumeListener(this);
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
        this.stopped.set(true);
        try {
            this.taskQueue.shutdown();
        } catch (Exception e) {
        }
    }

    public void updateState(TaskStatus state, String statusInfo) {
        this.state = state;
        // Terminal states detach this task from server events and mark it stopped, so execute
        // skips or ends its wait.
        if (state == TaskStatus.complete || state == TaskStatus.error || state == TaskStatus.stoped) {
            this.stopped.set(true);
            this.serverClient.resumeListener(this);
        }
        // On completion the downloaded file moves to a free name next to targetPath. If rename
        // fails, the file is copied there and the source deleted. onError then receives the final
        // name and path.
        if (state == TaskStatus.complete) {
            File targetFile = getUniqueFile(new File(this.targetPath));
            if (!this.saveFile.renameTo(targetFile)) {
                FileSizeFormatter.copyFile(this.saveFile, targetFile.getParent() + "/", targetFile.getName());
                this.saveFile.delete();
                this.saveFile = targetFile;
            }
            if (this.listener != null) {
                this.listener.onError(this.fileId, targetFile.getName(), targetFile.getPath());
            }
        }
        // Every state change, terminal or not, reaches onStatusChanged.
        if (this.listener != null) {
            this.listener.onStatusChanged(this.fileId, state, statusInfo);
        }
    }

    /**
     * Lets the task be submitted to an executor; execute then blocks that thread.
     */
    @Override
    public void run() {
        execute();
    }
}
