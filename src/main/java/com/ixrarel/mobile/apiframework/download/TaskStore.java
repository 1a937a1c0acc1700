package com.ixrarel.mobile.apiframework.download;

import java.io.File;
import java.util.List;

/**
 * 下载详情存取
 */
public interface TaskStore {
    /**
     * Returns the blocks for a range that starts at offset and spans size bytes, split into
     * blockCount parts.
     */
    List<DownloadBlock> queryBlocks(long offset, long size, int blockCount);

    void saveFile(String url, File file);

    void updateBlock(DownloadBlock block, boolean update);

    void setPaused(boolean paused);

    void reset();
}
