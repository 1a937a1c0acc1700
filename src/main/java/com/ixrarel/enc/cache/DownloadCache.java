/*
 * Static holder for shared download state; the list and map start null and pendingCount starts at
 * 0, so readers must check for null.
 */
package com.ixrarel.enc.cache;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.cache.model.KeyValueRecord;

import java.util.List;
import java.util.Map;

public class DownloadCache {
    public static List<KeyValueRecord> items = null;
    public static Map<String, int[]> progressMap = null;

    public static int pendingCount = 0;

    public DownloadCache() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
