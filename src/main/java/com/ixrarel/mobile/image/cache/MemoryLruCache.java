package com.ixrarel.mobile.image.cache;

import android.util.LruCache;

/**
 * The memory cache of ExitHelper's bitmaps: the platform's LruCache, sized by sizeOf, emptied by clear().
 */
public class MemoryLruCache<K, V> extends LruCache<K, V> {

    public MemoryLruCache(int maxSize) {
        super(maxSize);
    }

    public void clear() {
        evictAll();
    }
}
