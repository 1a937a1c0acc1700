/*
 * Per-block events reported by block index: range loaded, bytes added, error with attempt count,
 * completion.
 */
package com.ixrarel.mobile.apiframework.download;

interface DownloadListener2 {
    void onBlockLoaded(DownloadBlock blockInfo);

    void onProgress(int index, long progress);

    void onThreadError(int index, int retryTimes, Throwable e);

    void onThreadComplete(int index);
}
