package com.bumptech.glide.c.b.b;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;

/**
 * Obfuscated name of Glide's InternalCacheDiskCacheFactory: hands on to the
 * real (final) factory, a disk cache in the app's cache folder.
 */
public class f_2 implements DiskCache.Factory {

    private final InternalCacheDiskCacheFactory real;

    public f_2(Context context) {
        real = new InternalCacheDiskCacheFactory(context);
    }

    @Override
    public DiskCache build() {
        return real.build();
    }
}
