/*
 * Serves bitmaps keyed by source spec and target size through two tiers: an in-memory cache sized
 * to an eighth of the heap, and a DiskBitmapCache on external storage when one can be opened.
 * loadBitmap checks memory first; on a miss, fetchBitmap tries disk and then BitmapHelper, and the
 * result goes into memory while disk writes run on a two-thread executor. Both tiers use one key,
 * the MD5 hex of "spec_widthxheight". All state is static and built once in the static
 * initializer; diskCache stays null if the directory can't be opened, and the disk paths check for
 * that.
 */
package com.ixrarel.mobile.image.cache;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.BitmapHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExitHelper {
    private final static MemoryLruCache<String, Bitmap> memoryCache;
    private static final DiskBitmapCache diskCache;
    protected static ExecutorService executor = Executors.newFixedThreadPool(2);
    private static int memoryCacheSize = 4 * 1024 * 1024;
    private static int diskCacheSize = 64 * 1024 * 1024;

    static {
        // An eighth of the heap, divided before the cast so a heap of 2 GB or more doesn't
        // overflow the int. For example, a 64 MB heap gives an 8 MB memory cache.
        memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        // computeDiskCacheSize reads diskCacheSize, which already holds its 64 MB initializer
        // because static field initializers run before this block in textual order.
        diskCacheSize = computeDiskCacheSize();
        memoryCache = new MemoryLruCache<String, Bitmap>(memoryCacheSize) {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Reports the bytes the bitmap holds: the full allocation on KitKat and later,
                // which can exceed the pixel data when a buffer is reused, and getByteCount before
                // that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    return bitmap.getAllocationByteCount();
                } else {
                    return bitmap.getByteCount();
                }
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue,
                    Bitmap newValue) {
                // Evicted bitmaps are recycled, so a caller still holding one from loadBitmap must
                // not draw it once it has left the memory cache; removals reported with evicted
                // false are not recycled here.
                if (evicted && !oldValue.isRecycled()) {
                    oldValue.recycle();
                }
                super.entryRemoved(evicted, key, oldValue, newValue);
            }


        };
        // The directory is ixrarel/cacheDir under external storage; open returns null if it isn't
        // writable or lacks the free space, which leaves diskCache null.
        diskCache = DiskBitmapCache.open(
                new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + "ixrarel" + File.separator + "cacheDir"), diskCacheSize);
    }

    public static MemoryLruCache<String, Bitmap> getMemoryCache() {
        return memoryCache;
    }

    private ExitHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void clearAll() {
        clearMemory();
        clearDiskCache();
    }

    public static void clearMemory() {
        clearMemoryCache();
    }

    public static void clearMemoryCache() {
        if (memoryCache != null) {
            synchronized (memoryCache) {
                memoryCache.clear();
            }
        }
    }

    private static void clearDiskCache() {
        if (diskCache != null) {
            synchronized (diskCache) {
                diskCache.clear();
            }
        }
    }

    /**
     * Returns {Bitmap, Boolean}. A memory hit gives success true. A miss calls fetchBitmap and
     * stores the result under the same key. A FileNotFoundException returns {null, false} and
     * stores nothing.
     */
    public static Object[] loadBitmap(String spec, int width, int height) {
        Bitmap bitmap = null;
        boolean success = true;
        String key = cacheKey(spec, width, height);
        bitmap = memoryCache.get(key);
        if (bitmap == null) {
            try {
                bitmap = fetchBitmap(spec, width, height);
                success = bitmap != null;
            } catch (FileNotFoundException ex) {
                success = false;
                return new Object[]{bitmap, success};
            }
            memoryCache.put(key, bitmap);
        }
        return new Object[]{bitmap, success};
    }


    /**
     * Looks only in memory; it never reads disk or loads anything, so a miss returns null.
     */
    public static Bitmap getCachedBitmap(String spec, int width, int height) {
        String key = cacheKey(spec, width, height);
        return memoryCache.get(key);
    }


    private static Bitmap fetchBitmap(String spec, int width, int height) throws FileNotFoundException {
        String key = cacheKey(spec, width, height);
        Bitmap bitmap = null;
        // Without a disk cache, the loader is passed width*height, e.g. 8000 for 100x80. With one,
        // both a disk hit and a freshly loaded bitmap go to saveToDisk; after a disk hit, get has
        // already tracked the key, so put skips the rewrite.
        if (diskCache == null) {
            bitmap = BitmapHelper.loadBitmap(spec, width * height);
        } else {
            bitmap = diskCache.get(key);
            if (bitmap == null || bitmap.isRecycled()) {

                bitmap = BitmapHelper.loadBitmap(spec, width * height);
                if (bitmap == null) {
                    // A failed load is reported as FileNotFoundException, which loadBitmap turns
                    // into success false.
                    throw new FileNotFoundException();
                }
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                saveToDisk(key, bitmap);
            }
        }
        return bitmap;
    }


    private static void saveToDisk(final String key, final Bitmap bitmap) {
        // Runs the write on the executor so the caller doesn't wait for compression and file I/O;
        // this is the same bitmap instance that goes into the memory cache.
        executor.submit(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                diskCache.put(key, bitmap);
            }
        });
    }


    private static String cacheKey(String spec, int width, int height) {
        String cacheKey = null;
        String key = rawKey(spec, width, height);
        try {
            // The 128-bit digest becomes 32 hex characters that can be used as a filename as they
            // are. If MD5 isn't available, the decimal hashCode of the raw key is used instead.
            // getBytes uses the platform default charset.
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.toString().getBytes());
            cacheKey = toHex(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.toString().hashCode());
        }
        return cacheKey;
    }


    /**
     * Concatenation with separators. For example, spec "u" with 100x80 gives "u_100x80".
     */
    private static String rawKey(String spec, int width, int height) {
        StringBuffer key = new StringBuffer();
        key.append(spec);
        key.append('_');
        key.append(width);
        key.append('x');
        key.append(height);
        return key.toString();
    }


    private static String toHex(byte[] bytes) {
        StringBuilder digest = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 gives "ff" rather than
            // "ffffffff". A one-digit value gets a leading zero, so 0x0A becomes "0a" and every
            // byte adds exactly two characters.
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                digest.append('0');
            }
            digest.append(hex);
        }
        return digest.toString();
    }


    /**
     * Calculate the right cache size for where the cache directory lives.
     */
    @SuppressWarnings("deprecation")
    private static int computeDiskCacheSize() {
        long computedSize = 0;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long numBlocks = sf.getAvailableBlocks();
            long blockSize = sf.getBlockSize();
            computedSize = numBlocks * blockSize;
        }
        // Returns half the free space when some space is free but less than 64 MB, and 64 MB
        // otherwise. For example, 40 MB free gives 20 MB, 100 MB free gives 64 MB, and unmounted
        // storage also gives 64 MB.
        return (computedSize > 0 && computedSize < diskCacheSize) ? (int) (computedSize / 2)
                : diskCacheSize;
    }
}
