/*
 * Downloads one URL into one file as byte-range blocks run by separate workers, resuming from a
 * saved record. start either goes straight to a single block, or first sends a GET whose headers
 * give the length, Last-Modified, range support and a file name, then sizes the file and picks a
 * block count. startDownload asks the TaskStore for blocks and runs a ThreadTask for each
 * unfinished block on the executor. Workers report through one DownloadListener2 whose methods
 * hold lock while they update totals, persist block state, retry or settle the outcome, all passed
 * on to the ProgressDispatcher.
 */
package com.ixrarel.mobile.apiframework.download;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.net.request.Request;
import com.ixrarel.mobile.net.request.ResponseCallback;
import com.ixrarel.mobile.net.error.NetCoreException;
import com.ixrarel.mobile.net.http.DefaultHttpSession;
import com.ixrarel.mobile.net.http.ResponseCache;
import com.ixrarel.mobile.net.okhttp.OkHttpRequest;
import com.ixrarel.mobile.net.okhttp.OkHttpResponse;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

public final class DownloadTask {
    /**
     * Held by every DownloadListener2 callback and by stop, so worker reports and cancellation do
     * not interleave.
     */
    private final Object lock = new Object();
    /**
     * Set through updateStatus: 1 once blocks are started; 3 when all blocks succeed or none is
     * left to fetch; 2 after a failed load, a failed request or stop.
     */
    private int status;
    private int taskId;
    private String fileDir;
    private String fileName;
    private String url;
    /**
     * A value of 1 skips the header request entirely. Any other value is a request that
     * calcThreadCount replaces, and it may then be forced to 1.
     */
    private int threadCount;
    /**
     * This is -1 when the server sends no content-length. It may also be filled from the first
     * block or from onBlockLoaded.
     */
    private long contentLength;
    /**
     * Bytes already on disk from the loaded blocks plus every delta reported since. It is written
     * under lock and is volatile for readers such as toString.
     */
    private volatile long totalDownloaded;
    /**
     * Both maps are keyed by block position in the store's list. Completed blocks never get an
     * entry, so a lookup by id only finds blocks started in this run.
     */
    private android.support.v4.util.SparseArrayCompat<ThreadTask> threadTasks;
    private android.support.v4.util.SparseArrayCompat<DownloadBlock> blocks;
    /**
     * Ids of blocks whose worker gave up. The list is created as a synchronized list on the first
     * startDownload, and each id is held at most once.
     */
    private List<Integer> failedIndexes;
    private ExecutorService executor;
    private ProgressDispatcher dispatcher;
    private int threadRetryTimes;
    /**
     * 下载进度记录器
     */
    private TaskStore store;
    private DownloadListener2 listener;

    /**
     * A given filePath wins over dirPath and fileName. With neither set, fileName stays null until
     * the response names it, and a single-block start then fails in ensureTargetFile.
     */
    private DownloadTask(Builder builder) {
        this.taskId = builder.taskId;
        this.threadCount = builder.threadCount;
        if (builder.filePath == null) {
            this.fileDir = builder.dirPath;
            this.fileName = builder.fileName;
        } else {
            File file = new File(builder.filePath);
            this.fileDir = file.getParent();
            this.fileName = file.getName();
        }
        this.url = builder.url;
        // A missing executor, callback executor or store falls back to the shared ExecutorHolder
        // pool, to inline delivery or to a FileDownloadRecorder.
        this.executor = builder.executor != null ? builder.executor : createDefaultExecutor();
        this.dispatcher = new ProgressDispatcher(builder.callback, builder.callbackExecutor);
        this.threadRetryTimes = builder.retryTimes;
        this.store = builder.store;
        if (store == null) {
            store = new FileDownloadRecorder();
        }
        this.threadTasks = new android.support.v4.util.SparseArrayCompat<ThreadTask>(6);
        this.blocks = new android.support.v4.util.SparseArrayCompat<DownloadBlock>(6);
        initListener();
    }

    void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getStatus() {
        return status;
    }

    private ExecutorService createDefaultExecutor() {
        return ExecutorHolder.getExecutor();
    }

    DownloadListener getCallback() {
        return dispatcher.getCallback();
    }

    void setCallback(DownloadListener callback) {
        this.dispatcher.setCallback(callback);
    }

    private void initListener() {
        this.listener = new DownloadListener2() {
            @Override
            public void onProgress(int id, long delta) {
                synchronized (lock) {
                    totalDownloaded += delta;
                    DownloadBlock threadInfo = blocks.get(id);
                    store.updateBlock(threadInfo, false);
                    dispatcher.onProgressTotal(DownloadTask.this, totalDownloaded, contentLength);
                }
            }

            @Override
            public void onThreadError(int id, int attempt, final Throwable t) {
                synchronized (lock) {
                    if (t == null) {
                        System.out.println("DownloadTask.onFailure");
                    }
                    ThreadTask task = threadTasks.get(id);

                    if (task != null && task.canRetry()) {
                        task.incrementRetries();

                        if (executor instanceof ScheduledExecutorService) {
                            ((ScheduledExecutorService) executor).schedule(task, 5, TimeUnit.SECONDS);
                        } else {
                            try {
                                Thread.sleep(5000);
                            } catch (InterruptedException ignored) {
                            }
                            try {
                                executor.submit(task);
                            } catch (RejectedExecutionException e) {
                                Logger.exception("DownloadTask", e);
                                threadTasks.clear();
                                dispatcher.onError(DownloadTask.this, e);
                            }
                        }
                        return;
                    }

                    if (!failedIndexes.contains(id))
                        failedIndexes.add(id);

                    if (!hasRunningThread()) {
                        dispatcher.onError(DownloadTask.this, t);
                    }
                }
            }

            // Scans every registered worker and returns true as soon as one reports isRunning.
            private boolean hasRunningThread() {
                boolean anyRunning = false;
                for (int i = 0; i < threadTasks.size(); i++) {
                    if (threadTasks.valueAt(i).isRunning()) {
                        anyRunning = true;
                        break;
                    }
                }
                return anyRunning;
            }

            @Override
            public void onThreadComplete(int id) {
                synchronized (lock) {
                    failedIndexes.remove(Integer.valueOf(id));
                    DownloadBlock threadInfo = blocks.get(id);
                    store.updateBlock(threadInfo, false);
                    boolean anyRunning = hasRunningThread();

                    if (!anyRunning && !failedIndexes.isEmpty()) {
                        dispatcher.onError(DownloadTask.this, null);
                    } else if (!anyRunning && failedIndexes.isEmpty()) { // all thread success
                        updateStatus(3);
                    }
                }
            }

            @Override
            public void onBlockLoaded(DownloadBlock blockInfo) {
                synchronized (lock) {
                    contentLength = blockInfo.getTotalLength();
                    store.updateBlock(blockInfo, true);
                }
            }
        };
    }

    /**
     * Divides contentLength by 1024 and picks by size. Below 250 it uses one block; below 1024 it
     * uses two, or one if one was asked. Above that it uses the requested count if positive and
     * not above the processor count, otherwise processors minus one; a request above the processor
     * count caps that count at 4. With 8 processors: 512000 bytes gives 500, so 2; 10485760 bytes
     * gives 3 with request 3, 4 with request 10 and 7 with request 0. A length of -1 gives 0, so
     * 1.
     */
    private int calcThreadCount(long contentLength, int fixedThreadCount) {
        int threadCount = Runtime.getRuntime().availableProcessors();
        final long mb = contentLength / 1024;
        if (mb < 250) {
            threadCount = 1;
        } else if (mb < 1024) {
            if (fixedThreadCount == 1) {
                threadCount = 1;
            } else {
                threadCount = 2;
            }
        } else {
            if (fixedThreadCount > threadCount) {
                if (threadCount > 4)
                    threadCount = 4;
            } else if (fixedThreadCount > 0) {
                threadCount = fixedThreadCount;
            } else {
                threadCount--;
            }
        }
        return threadCount;
    }

    private String resolveFileName(String url, String contentDisposition, String contentType) {
        String filename = null;
        if (contentDisposition != null && contentDisposition.contains("filename")) {
            String[] split = contentDisposition.split(";");
            if (split.length == 2 && "attachment".equalsIgnoreCase(split[0].trim()))
                filename = baseName(split[1].trim().substring(9).replace("\"", ""));
        }

        if (filename == null || filename.length() == 0) {
            try {
                URI uri = new URI(url);
                String path = uri.getPath();
                if (path.endsWith("/"))
                    path = path.substring(0, path.length() - 1);
                int i = path.lastIndexOf('/');
                if (i != -1)
                    filename = path.substring(i + 1);
                else
                    filename = path;
                if (filename.isEmpty())
                    filename = uri.getHost();
            } catch (URISyntaxException e) {
                filename = UUID.nameUUIDFromBytes(url.getBytes()).toString();
                e.printStackTrace();
            }
        }

        filename = baseName(filename.trim());
        if (filename.isEmpty()) {
            filename = UUID.nameUUIDFromBytes(url.getBytes()).toString();
        }
        return filename;
    }

    /**
     * Keeps only the text after the last forward or back slash and turns . and .. into an empty
     * name. So ../x/y.txt becomes y.txt, and a name taken from a header stays one path segment
     * under fileDir.
     */
    private static String baseName(String name) {
        int i = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String base = name.substring(i + 1).trim();
        if (".".equals(base) || "..".equals(base)) {
            return "";
        }
        return base;
    }

    /**
     * Only 1 and 3 notify. 1 reports contentLength through onProgress, and 3 deletes the progress
     * record and reports through onStart; any other value is stored silently.
     */
    private void updateStatus(int newStatus) {
        this.status = newStatus;
        switch (status) {
            case 1:
                dispatcher.onProgress(this, contentLength);
                break;
            case 3:
                store.discard();
                dispatcher.onStart(this);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the file under fileDir, creating missing parent directories. A null fileName, or a
     * parent that is null or cannot be made, reports an IOException and returns null without
     * changing status.
     */
    private File ensureTargetFile() {
        File target;
        if (fileName == null) {
            dispatcher.onError(this, new IOException("mkdirs error!"));
            return null;
        }

        target = new File(fileDir, fileName);
        File parentDir = target.getParentFile();
        if (parentDir == null || (!parentDir.exists() && !parentDir.mkdirs())) {
            System.err.println("Can't mkdirs for file:" + target);
            dispatcher.onError(this, new IOException("mkdirs error!"));
            return null;
        }
        return target;
    }

    /**
     * store.open must come before load. A null list means the load failed (status 2 and an error),
     * and an empty list means there is nothing to fetch (status 3).
     */
    private void startDownload(final File target, long contentLength, final long timestamp, int fixedThreadCount) {
        this.store.open(url, target);
        List<DownloadBlock> blocks = this.store.load(contentLength, timestamp, fixedThreadCount);
        if (blocks == null) {
            updateStatus(2);
            dispatcher.onError(this, null);
            return;
        }
        if (blocks.isEmpty()) {
            updateStatus(3);
            return;
        }

        boolean started = false;
        int count = blocks.size();
        // The list is reused across restarts and cleared, so failures from a previous run do not
        // count.
        if (failedIndexes == null) {
            failedIndexes = Collections.synchronizedList(new ArrayList<Integer>(count));
        } else {
            failedIndexes.clear();
        }
        for (int i = 0; i < count; i++) {
            DownloadBlock blockInfo = blocks.get(i);
            // This is added before the completeness check, so finished blocks count toward the
            // total reported for a resumed download.
            totalDownloaded += blockInfo.getDownloaded();
            if (blockInfo.isComplete()) {
                continue;
            }
            // Only position 0 is flagged as first. It may supply contentLength when the headers
            // gave none, as on the single-block path, where -1 was passed.
            if (i == 0) {
                blockInfo.setFirstBlock(true);
                if (this.contentLength <= 0 && blockInfo.getTotalLength() > 0) {
                    this.contentLength = blockInfo.getTotalLength();
                }
            }
            blockInfo.setUrl(url);
            blockInfo.setThreadCount(threadRetryTimes);
            blockInfo.setThreadId(i);
            blockInfo.setFile(target);

            this.blocks.put(i, blockInfo);
            ThreadTask threadTask = new ThreadTask(i, blockInfo, listener);
            threadTasks.put(i, threadTask);
            started = true;
        }
        // If every block was already complete, no worker is created and the task finishes at once.
        if (started) {
            updateStatus(1);
        } else {
            updateStatus(3);
        }
        // every block's task is registered before any runs, so a block that ends first does not
        // find the others missing and finish the whole task; and the task is running before any
        // block runs, so the last block's finish is not overwritten by "running"
        for (int i = 0; i < threadTasks.size(); i++) {
            executor.execute(threadTasks.valueAt(i));
        }
    }

    /**
     * Resets the per-run maps and counts; the store supplies any saved progress. A requested count
     * of 1 skips the header request and loads blocks with length -1 and timestamp -1.
     */
    public void start() {
        this.blocks.clear();
        this.threadTasks.clear();
        contentLength = totalDownloaded = 0;

        if (threadCount == 1) {
            startSingleThread();
        } else {
            final DefaultHttpSession session = ClientHolder.getInstance().getProgressClient();
            // Transport failures on the session set status 2 and are reported here.
            session.setProcessor(new ResponseCache() {
                @Override
                public void onError(Request request, Throwable t) {
                    updateStatus(2);
                    dispatcher.onError(DownloadTask.this, t);
                }
            });

            session.sendAsync(new OkHttpRequest.Builder().url(url).get().build(), responseCallback);
        }
    }

    private final ResponseCallback<OkHttpResponse> responseCallback = new ResponseCallback<OkHttpResponse>() {
        @Override
        public void onError(Exception e) {
            // NetCoreException is not reported from here. Any other exception goes to the
            // listener.
            if (!(e instanceof NetCoreException)) {
                dispatcher.onError(DownloadTask.this, e);
                System.err.println("error:" + e.getMessage());
            }
        }

        @Override
        public void onSuccess(OkHttpResponse response) throws IOException {
            if (response.isSuccessful()) {
                Response cacheResponse = response.getResponse();
                // This is -1 when the header is absent.
                long length = Long.parseLong(cacheResponse.header("content-length", "-1"));
                contentLength = length;
                Date lastModified = cacheResponse.headers().getDate("Last-Modified");
                // Without Last-Modified this is 0, which load never treats as newer than a saved
                // timestamp.
                long timestamp = lastModified == null ? 0 : lastModified.getTime();
                // The URL after redirects. It is used only for name resolution; the blocks still
                // use url.
                String finalUrl = cacheResponse.request().url().toString();
                boolean acceptRanges = "bytes".equalsIgnoreCase(cacheResponse.header("accept-ranges"));

                if (fileName == null) {
                    String contentDisposition = cacheResponse.header("Content-Disposition");
                    String contentType = cacheResponse.header("Content-Type");
                    fileName = resolveFileName(finalUrl, contentDisposition, contentType);
                }

                final File target = ensureTargetFile();
                if (target == null) {
                    response.close();
                    return;
                }

                threadCount = calcThreadCount(length, threadCount);
                // The file is resized only when its length differs from the server's length or,
                // with several blocks, when it does not exist. setLength preallocates the full
                // size. An unknown length of -1 never matches, so the file is then reset to 0
                // bytes.
                if ((threadCount == 1 || target.exists()) && target.length() == length) {
                    // ignore
                } else { // create a new file
                    RandomAccessFile raf = null;
                    try {
                        raf = new RandomAccessFile(target, "rw");
                        raf.setLength(length < 0 ? 0 : length);
                    } catch (IOException e) {
                        response.close();
                        throw e;
                    } finally {
                        if (raf != null)
                            raf.close();
                    }
                }

                Logger.printf("DownloadTask", "Download to file:%s", target);
                if (!acceptRanges || length == -1) {
                    // server does not accept ranges or length is unknown: single connection download
                    threadCount = 1;
                }
                startDownload(target, length, timestamp, threadCount);
            } else {
                updateStatus(2);
                dispatcher.onError(DownloadTask.this, new IOException("download request failed"));
            }
            // A non-successful response is reported as an error, then closed.
            response.close();
        }
    };

    /**
     * Passes -1 for length and timestamp, so load keeps a matching saved record whatever its
     * length and never sees a newer timestamp.
     */
    private void startSingleThread() {
        File target = ensureTargetFile();
        if (target != null) {
            startDownload(target, -1, -1, 1);
        }
    }

    /**
     * Keeps both the record and the partial file, so a later start resumes from them.
     */
    public void pause() {
        stopAsync(false);
    }

    /**
     * Runs stop on the task's executor, so the caller does not wait for the lock held by worker
     * callbacks.
     */
    public void stopAsync(final boolean deleteFiles) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                stop(deleteFiles);
            }
        });
    }

    /**
     * Cancels every worker under lock, closes the record (deleting it if asked) and deletes the
     * target when asked. It then reports onComplete, with deleted false for a pause, and sets
     * status 2.
     */
    public void stop(boolean deleteFiles) {
        synchronized (lock) {
            for (int i = 0; i < threadTasks.size(); i++) {
                threadTasks.valueAt(i).cancel();
            }
            this.store.close(deleteFiles);
            this.threadTasks.clear();
            if (failedIndexes != null) {
                failedIndexes.clear();
            }
            if (deleteFiles && fileName != null) {
                new File(fileDir, fileName).delete();
            }
            dispatcher.onComplete(this, deleteFiles);
            updateStatus(2);
        }
    }

    @Override
    public String toString() {
        return "DownloadTask{" +
                "id=" + taskId +
                ", mStatus=" + status +
                ", fileDir='" + fileDir + '\'' +
                ", filename='" + fileName + '\'' +
                ", url='" + url + '\'' +
                ", count=" + threadCount +
                ", threadRetryTimes=" + threadRetryTimes +
                ", mTotalDownload=" + totalDownloaded +
                ", mContentLength=" + contentLength +
                '}';
    }

    /**
     * Collects settings for the private constructor. Only setUrl validates, and it throws
     * NullPointerException on a null or empty url.
     */
    public static class Builder {
        private int taskId;
        private int threadCount;
        private String filePath;
        private String url;
        private ExecutorService executor;
        private DownloadListener callback;
        private int retryTimes;
        private TaskStore store;
        private Executor callbackExecutor;
        private String dirPath;
        private String fileName;

        public Builder setUrl(String url) {
            if (url == null || url.length() == 0) {
                throw new NullPointerException("url");
            }

            this.url = url;
            return this;
        }

        /**
         * 1 forces the single-block path. Any other value, including 0, is a request that
         * calcThreadCount may override.
         */
        public Builder setThreadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }

        public Builder setExecutor(ExecutorService executor) {
            this.executor = executor;
            return this;
        }

        public Builder setCallback(DownloadListener callback) {
            this.callback = callback;
            return this;
        }

        public Builder setRetryTimes(int retryTimes) {
            this.retryTimes = retryTimes;
            return this;
        }

        public Builder setCallbackExecutor(Executor callbackExecutor) {
            this.callbackExecutor = callbackExecutor;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public DownloadTask build() {
            return new DownloadTask(this);
        }
    }
}
