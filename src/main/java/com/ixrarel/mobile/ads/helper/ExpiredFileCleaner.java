/*
 * Walks the ad cache directory recursively and deletes each file whose last-modified time, in
 * milliseconds since the epoch, is older than the given cutoff.
 */
package com.ixrarel.mobile.ads.helper;

import com.ixrarel.mobile.ads.util.AdsConstants;
import com.ixrarel.mobile.ads.log.AdsLogger;

import java.io.File;

/**
 * 过期文件清理器
 *
 */
public class ExpiredFileCleaner {

    static ExpiredFileCleaner instance = new ExpiredFileCleaner();
    String cachePath;

    private ExpiredFileCleaner() {
        cachePath = AdsConstants.CACHE_PATH;
    }

    public static ExpiredFileCleaner getInstance() {
        return instance;
    }

    /**
     * 清除早于指定时间的文件
     */
    public void clearExpired(long expiredTime) {
        File cache = new File(cachePath);
        deleteExpired(cache, expiredTime);
    }

    public void deleteExpired(File file, long expiredTime) {
        if (file == null || !file.exists()) {
            return;
        }

        // An empty directory is only scheduled for deletion at JVM exit, not removed now. A
        // directory emptied during this pass is not checked again.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null || children.length == 0) {
                file.deleteOnExit();
            } else {
                for (File fi : children) {
                    deleteExpired(fi, expiredTime);
                }
            }
        } else {
            // A cutoff of 0 deletes every file regardless of age.
            if (file.lastModified() < expiredTime || expiredTime == 0) {
                file.delete();
                AdsLogger.debug("删除过期文件: " + file.getAbsolutePath());
            }
        }
    }

}
