package com.ixrarel.mobile.apiframework.download;

import java.io.File;
import java.util.List;

/**
 * 下载详情存取
 */
public interface TaskStore {
    /**
     * Opens the record of the download of url into targetFile.
     */
    void open(String url, File targetFile);

    /**
     * The blocks of the recorded download, or threadCount new blocks over contentLength when the record is missing
     * or stale (another length or timestamp).
     */
    List<DownloadBlock> load(long contentLength, long timestamp, int threadCount);

    void updateBlock(DownloadBlock block, boolean updateRange);

    void close(boolean discardAllData);

    void discard();
}
