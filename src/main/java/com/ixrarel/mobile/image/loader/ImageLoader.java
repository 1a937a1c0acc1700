/*
 * Holds a memory cache, a disk cache, a listener and a five-thread executor. download deletes any
 * existing file at the target path, then fetches synchronously on the caller's thread through
 * ImageDownloader, so progress goes to the listener given here. release clears and nulls the
 * memory cache, the pending collections and the executor.
 */
package com.ixrarel.mobile.image.loader;

import android.content.Context;
import android.widget.ImageView;

import cn.dalderel.nuwa.Hack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    private ThumbnailCache memoryCache;
    private Map<ImageView, String> pendingViews = Collections
            .synchronizedMap(new WeakHashMap<ImageView, String>());
    private List<Object> pendingTasks = new ArrayList<Object>();
    private ExecutorService executor;
    private ImageDiskCache cacheDir;
    private ImageLoadListener listener;

    public ImageLoader(Context context, ThumbnailCache memoryCache,
            ImageDiskCache fileCache, ImageLoadListener listener) {
        this.memoryCache = memoryCache;
        this.cacheDir = fileCache;
        this.listener = listener;
        executor = Executors.newFixedThreadPool(5);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public File download(String url, String destPath) {
        File f = cacheDir.fileFor(destPath);
        if (f != null) {
            if (f.exists()) {
                f.delete();
            }
        }
        return ImageDownloader.download(url, f, listener);

    }

    /**
     * shutdown lets tasks already submitted finish but accepts no new ones; because every field
     * here is nulled, release must be the last call on them, and a second release would hit null
     * fields.
     */
    public void release() {
        memoryCache.clear();
        memoryCache = null;

        pendingViews.clear();
        pendingViews = null;

        pendingTasks.clear();
        pendingTasks = null;

        executor.shutdown();
        executor = null;
    }

}
