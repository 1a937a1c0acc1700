/*
 * Callbacks a download task reports: start, progress as a delta or as totals, error, and
 * completion with a flag for pause.
 */
package com.ixrarel.mobile.apiframework.download;

/**
 * 下载的回调
 */
public interface DownloadListener {
    void onStart(DownloadTask task);

    /**
     * 增量
     */
    void onProgress(DownloadTask task, long deltaBytes);

    /**
     * 总量
     */
    void onProgressTotal(DownloadTask task, long totalSize, long loadedSize);

    void onError(DownloadTask task, Throwable error);

    void onComplete(DownloadTask task, boolean paused);
}
