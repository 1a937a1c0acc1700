package com.ixrarel.mobile.common.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * The thumbnails of the photo choice, kept in memory while it is open (an eighth of the heap at
 * most) and dropped when it closes.
 */
public final class ExitHelper {

    private static final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    private ExitHelper() {
    }

    private static String key(String path, int width, int height) {
        return path + "@" + width + "x" + height;
    }

    /** The cached thumbnail of the picture, or null. */
    public static Bitmap getCachedBitmap(String path, int width, int height) {
        return path == null ? null : cache.get(key(path, width, height));
    }

    /**
     * Decodes a thumbnail of about width x height of the picture and caches it: {bitmap, loaded},
     * loaded false (and bitmap null) when the file can't be decoded.
     */
    public static Object[] loadBitmap(String path, int width, int height) {
        Bitmap cached = getCachedBitmap(path, width, height);
        if (cached != null) {
            return new Object[]{cached, Boolean.TRUE};
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            cache.put(key(path, width, height), bitmap);
        }
        return new Object[]{bitmap, bitmap != null};
    }

    /** Drops every thumbnail. */
    public static void clearCache() {
        cache.evictAll();
    }
}
