/*
 * Receives the bytes transferred so far, the expected total, and whether the transfer is done.
 */
package com.ixrarel.mobile.net.progress;

public interface ProgressListener {
    void onProgress(long progress, long total, boolean done);
}
