/*
 * Empty DownloadListener: every method does nothing, so a caller can subclass it and override only
 * the events it wants.
 */
package com.ixrarel.mobile.apiframework.download;

public class SimpleDownloadCallback implements DownloadListener {
    @Override
    public void onProgress(DownloadTask task, long downloadedBytes) {

    }

    @Override
    public void onComplete(DownloadTask task, boolean deleted) {

    }

    /**
     * Receives the once-a-second totals posted by ProgressDispatcher.
     */
    @Override
    public void onProgressTotal(DownloadTask task, long downloaded, long total) {

    }

    @Override
    public void onError(DownloadTask task, Throwable t) {

    }

    @Override
    public void onStart(DownloadTask task) {

    }
}
