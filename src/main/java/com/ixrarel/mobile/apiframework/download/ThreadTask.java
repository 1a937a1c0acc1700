/*
 * Downloads one DownloadBlock over HTTP into its place in a shared file and reports bytes and
 * outcome to a DownloadListener2. run calls download, which sends a GET with a Range header,
 * checks the answer and streams the body into a RandomAccessFile at start plus downloaded. It
 * stores progress back into the block after every buffer. Any throwable ends in the error state
 * and onThreadError, while cancel sets a flag that is polled after the response arrives and
 * between buffers. Callers use isRunning, canRetry and incrementRetries to decide whether to run a
 * task again.
 */
package com.ixrarel.mobile.apiframework.download;

import com.ixrarel.mobile.net.okhttp.OkHttpRequest;
import com.ixrarel.mobile.net.okhttp.OkHttpResponse;
import com.ixrarel.mobile.util.IoUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Locale;

class ThreadTask implements Runnable {

    private static final int STATUS_RUNNING = 100;

    private static final int STATUS_FINISHED = 101;

    private static final int STATUS_ERROR = 102;

    private static final int STATUS_CANCEL = 103;

    private final int threadId;

    private final DownloadBlock info;

    private final DownloadListener2 listener;

    /**
     * Volatile so that isRunning() on another thread sees the latest state. A task counts as running
     * from its creation, so that one still waiting for the executor is not taken for ended.
     */
    private volatile int status = STATUS_RUNNING;

    private volatile boolean cancelled;

    /**
     * Counts restarts; the caller bumps it through incrementRetries, and this class never resets
     * it.
     */
    private int retries;

    public ThreadTask(int threadId, final DownloadBlock info, final DownloadListener2 listener) {
        this.threadId = threadId;
        this.info = info;
        this.listener = listener;
    }

    private void download() throws Throwable {
        long start = info.getStart();
        long downloaded = info.getDownloaded();
        final long total = info.getTotalLength();
        long end = info.getEnd();

        File file = info.getFile();
        String url = info.getUrl();

        // With a known total, a block already at or past its end or the total is rejected, so a
        // finished block is never fetched again.
        if (total != -1 && (start + downloaded >= end || (start + downloaded >= total))) {
            throw new IllegalArgumentException("start >= end! start:" + start + " end:" + end);
        }
        status = STATUS_RUNNING;

        // Opened before the request, so a failed open throws before any network use; every later
        // path closes it.
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        raf.seek(start + downloaded);
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder().url(url).get();
        // The Range end is inclusive. For example, start 1000, downloaded 200 and end 1999 ask for
        // bytes=1200-1999, and the file was seeked to 1200. With no positive end, the whole body
        // is requested.
        if (end > 0) {
            builder.header("Range", String.format(Locale.US, "bytes=%1$d-%2$d", start + downloaded, end));
        }
        OkHttpRequest request = builder.build();
        final OkHttpResponse response;
        try {
            response = ClientHolder.getInstance().getClient().send(request, OkHttpResponse.class);
        } catch (Throwable t) {
            IoUtils.closeQuietly(raf);
            throw t;
        }
        // A cancel that arrived while waiting for the response drops it without writing anything.
        if (cancelled) {
            response.close();
            IoUtils.closeQuietly(raf);
            status = STATUS_CANCEL;
            return;
        }
        final int code = response.getCode();
        // A 206 counts only when it has a Content-Range header; a 200 counts only for the block
        // flagged as first, which then takes the whole body.
        boolean accept = code == 206 && response.getHeader("content-range") != null;
        accept |= code == 200 && info.isAcceptRanges();
        if (accept) {
            okio.BufferedSource source = response.getResponse().body().source();
            if (code == 200) { // 如果服务端不支持断点续传, 就更新所有的下载块信息
                final long contentLength = response.getContentLength();
                // The whole file arrived, so the block now spans it from 0. Bytes already written
                // at the file start are skipped in the stream rather than requested again; for
                // example, downloaded 500 seeks the file to 500 and skips 500 body bytes.
                info.setStart(0L);
                info.setEnd(contentLength);
                raf.seek(downloaded);
                if (downloaded > 0) { // 需要手动跳过已下载的内容
                    source.skip(downloaded);
                }
                info.setTotalLength(contentLength);
                listener.onBlockLoaded(info); // 更新下载块
            }
            byte[] buffer = new byte[8 * 1024];
            try {
                int length;
                while ((length = source.read(buffer)) != -1) {
                    // Checked after each read, so on cancel the buffer just read is dropped, not
                    // written.
                    if (cancelled) {
                        break;
                    }
                    raf.write(buffer, 0, length);
                    downloaded += length;
                    updateProgress(length, downloaded);
                }
            } finally {
                response.close();
                IoUtils.closeQuietly(raf);
            }
        } else { // 不支持分块大小下载
            response.close();
            IoUtils.closeQuietly(raf);
            // A 200 for a block not flagged first is closed unread and falls through to finished,
            // which leaves the whole file to the first block. Any other code throws.
            if (code != 200) {
                throw new RuntimeException("response error:" + response.getCode());
            }
        }
        // Reached after a normal end of stream or a cancel inside the loop; only a normal end
        // marks the block finished and calls onThreadComplete.
        if (cancelled) {
            status = STATUS_CANCEL;
        } else {
            status = STATUS_FINISHED;
            info.setFinished(true);
            listener.onThreadComplete(threadId);
        }

    }

    private void updateProgress(final long length, final long downloaded) {
        // Stores the running total in the block and reports only this buffer's length to the
        // listener.
        info.setDownloaded(downloaded);
        listener.onProgress(threadId, length);
    }

    public boolean isRunning() {
        return status == STATUS_RUNNING;
    }

    public boolean canRetry() {
        // Retries are capped by the block's thread count; for example, 3 threads allow three
        // retries.
        return retries < info.getThreadCount();
    }

    public void incrementRetries() {
        ++retries;
    }

    @Override
    public void run() {
        try {
            download();
        } catch (Throwable throwable) {
            status = STATUS_ERROR;
            // Every failure, whether from the file, the network or a bad status, is reported with
            // 0 as the second argument.
            listener.onThreadError(threadId, 0, throwable);
        }
    }

    public void cancel() {
        cancelled = true;
    }
}
