/*
 * Carries one downloaded byte range: its bounds within the total size, the body bytes and md5
 * header value, or a failed status with its codes.
 */
package com.ixrarel.filetrans.task.bean;

/**
 * bean for downloading file segment
 */
public class DownloadChunk {
    public boolean success = true;
    public String errorMessage;

    public long startIndex;
    public long endIndex;
    public long totalSize;

    public int responseCode;
    public int originalCode;
    public String md5;
    @SuppressWarnings("unused")
    public long startTime;
    @SuppressWarnings("unused")
    public long endTime;
    public byte[] data;
}
