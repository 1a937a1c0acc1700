/*
 * Holds one byte range of a download and its progress, shared between the ThreadTask that fills it
 * and a listener that receives it. The range runs from start to end, and start plus downloaded is
 * the next byte to write; an end of -1 means the end is unknown. When a server answers with the
 * whole file, ThreadTask rewrites start, end and totalLength in place and hands the block back to
 * the listener.
 */
package com.ixrarel.mobile.apiframework.download;

import java.io.File;

/**
 * 下载线程需要的数据
 */
public class DownloadBlock {

    private int threadId;

    private long start; // 文件有效起始位置

    private long end; // 文件有效结束位置

    /**
     * Volatile because the download thread updates it after every buffer through updateProgress
     * while other threads read it for progress.
     */
    private volatile long downloaded; // 已经下载的大小

    /**
     * Transient, so serialization that honours the modifier skips url and file. ThreadTask reads
     * both, so they must be set on a restored block before it runs.
     */
    private transient String url;

    private transient File file;

    private long totalLength;

    private boolean acceptRanges;

    /**
     * ThreadTask also uses this as its retry cap, see canRetry.
     */
    private int threadCount;

    private boolean finished;

    private long limit;
    /**
     * Where this block's record sits in the record file.
     */
    private long recordPosition;

    public DownloadBlock(long start, long end, long downloaded) {
        this.start = start;
        this.end = end;
        this.downloaded = downloaded;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getLimit() {
        return limit;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    public boolean isAcceptRanges() {
        return acceptRanges;
    }

    public void setAcceptRanges(boolean acceptRanges) {
        this.acceptRanges = acceptRanges;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public boolean isComplete() {
        // Complete once marked finished, or when the end is known and the next write position has
        // reached it. For example, start 0, end 999 and downloaded 999 give 999 >= 999, so the
        // block is complete. With an end of -1, only the finished flag counts.
        return finished || end != -1 && start + downloaded >= end;
    }

    public long getRecordPosition() {
        return recordPosition;
    }

    public void setRecordPosition(long recordPosition) {
        this.recordPosition = recordPosition;
    }

    /** The first block (from byte 0) takes a whole answer (200) of a server that sends no ranges. */
    public boolean isFirstBlock() {
        // Reads the acceptRanges field, the same one isAcceptRanges and setAcceptRanges use, so
        // the two pairs of names share one flag.
        return acceptRanges;
    }

    public void setFirstBlock(boolean firstBlock) {
        this.acceptRanges = firstBlock;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
