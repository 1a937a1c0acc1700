/*
 * Receives progress from DownloadManager.postProgress, which passes type 1 and a count.
 */
package com.ixrarel.core;

public interface ProgressListener
{
    void onProgress(int type,int value);
}
