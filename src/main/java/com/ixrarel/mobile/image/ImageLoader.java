package com.ixrarel.mobile.image;

import android.content.Context;

import com.ixrarel.mobile.image.loader.ImageDiskCache;
import com.ixrarel.mobile.image.loader.ImageLoadListener;
import com.ixrarel.mobile.image.loader.ThumbnailCache;

/**
 * The process's image loader, set up once by the Application: init with the context, the
 * request options and the retry count (negative: no retries), then start, which builds the
 * loader (com.ixrarel.mobile.image.loader.ImageLoader) with a memory cache and, when the options
 * ask for it, a disk cache in the cache directory.
 */
public final class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    private Context context;
    private RequestOptions options = new RequestOptions.Builder().build();
    private int retryCount = 0;
    private com.ixrarel.mobile.image.loader.ImageLoader loader;

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public ImageLoader init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return this;
    }

    public ImageLoader setConfig(RequestOptions options) {
        this.options = options;
        return this;
    }

    public ImageLoader setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public synchronized void start() {
        if (loader != null) {
            loader.release();
        }
        ImageDiskCache disk = options.diskCache ? new ImageDiskCache(context, context.getCacheDir(), "images") : null;
        loader = new com.ixrarel.mobile.image.loader.ImageLoader(context, new ThumbnailCache(), disk,
                (ImageLoadListener) null);
    }
}
