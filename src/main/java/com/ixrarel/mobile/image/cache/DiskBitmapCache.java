/*
 * Stores bitmaps as compressed files named "cache_" plus the URL-encoded key in one directory. An
 * access-ordered map from key to file path doubles as the least-recently-used list. open checks
 * the directory and its free space and returns null when either is unusable, so callers must test
 * the result. put writes a file, counts its size and evicts old files; get decodes a tracked file
 * or adopts a matching file already on disk. The public operations lock on the synchronized map,
 * which also guards entryCount and totalBytes.
 */
package com.ixrarel.mobile.image.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StatFs;

import cn.dalderel.nuwa.Hack;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DiskBitmapCache {
    /**
     * Matches only the "cache_" prefix that buildPath produces, so clear deletes this cache's
     * files and leaves any other files in the directory alone.
     */
    private static final FilenameFilter cacheFileFilter = new FilenameFilter() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public boolean accept(File dir, String filename) {

            return filename.startsWith("cache_");
        }
    };
    private final File directory;
    /**
     * entryCount is reset to entries.size() after each change and evict compares it with 8192;
     * totalBytes is a running sum of file lengths, added in track and subtracted in evict, and is
     * never re-read from disk.
     */
    private int entryCount = 0;
    private int totalBytes = 0;
    /**
     * Default for Cache size.
     */
    private long maxBytes = 1024 * 1024 * 16;
    /**
     * Default Format Structure.
     */
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    /**
     * Default Quality of compression.
     */
    private int quality = 70;
    /**
     * With access order (third argument true), each get moves its key to the end, so the
     * iterator's first entry is the least recently used. synchronizedMap locks on the wrapper
     * itself, so the synchronized (entries) blocks share one lock with the map's own methods,
     * which makes the iteration in evict consistent.
     */
    private final Map<String, String> entries = Collections
            .synchronizedMap(new LinkedHashMap<String, String>(32, 0.75f, true));

    private DiskBitmapCache(File directory, long maxBytes) {
        this.directory = directory;
        this.maxBytes = maxBytes;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Creates the directory if needed and returns an instance only for a writable directory whose
     * free space exceeds maxBytes; otherwise it returns null. For example, asking for 64 MB with
     * 40 MB free gives null.
     */
    public static DiskBitmapCache open(File directory, long maxBytes) {
        if (!directory.exists()) {
            if (!directory.mkdirs()) {

            }
        }
        if (directory.isDirectory() && directory.canWrite()
                && availableBytes(directory) > maxBytes) {
            return new DiskBitmapCache(directory, maxBytes);
        }
        return null;
    }

    public void put(String key, Bitmap bmp) {
        synchronized (entries) {
            // A tracked key is never rewritten, so a repeated put costs nothing, and the check and
            // the write share one lock so two threads can't write the same file at once.
            if (entries.get(key) == null) {
                try {
                    String file = DiskBitmapCache.buildPath(directory, key);
                    // Only a successful compress is tracked; a null bitmap, a false result or a
                    // swallowed I/O exception adds no entry.
                    if (writeBitmap(bmp, file)) {
                        track(key, file);
                        evict();
                    }
                } catch (FileNotFoundException e) {

                } catch (IOException e) {

                    return;
                }
            }
        }
    }

    private void track(String key, String file) {
        entries.put(key, file);

        entryCount = entries.size();

        // The length is read after the write, so the count is the compressed file size, not the
        // bitmap's memory size.
        totalBytes += new File(file).length();

    }

    /**
     * Removes the least recently used entry and its file while there are more than 8192 entries or
     * totalBytes exceeds maxBytes, with at most four removals per call; any excess left over waits
     * for the next put. Each file's length is read before deletion so it can be subtracted.
     */
    private void evict() {
        for (int i = 0; i < 4; i++) {

            if (entryCount > 8192 || totalBytes > maxBytes) {
                Map.Entry<String, String> eldest = entries.entrySet().iterator()
                        .next();
                File file = new File(eldest.getValue());
                long size = file.length();
                entries.remove(eldest.getKey());
                file.delete();
                entryCount = entries.size();
                totalBytes -= size;
            } else {
                break;
            }
        }
    }
    public Bitmap get(String key) throws FileNotFoundException {
        synchronized (entries) {
            String filename = entries.get(key);
            Bitmap bitmap = null;

            // For a tracked key, the recorded file is decoded. For an untracked key, a file with
            // the built name that already exists, for example from an earlier run, is added to the
            // map and counted before decoding. A failed decode returns null and keeps the entry.
            if (filename != null) {

                bitmap = BitmapFactory.decodeFile(filename);
            } else {
                filename = buildPath(directory, key);
                File file = new File(filename);

                if (file.exists()) {
                    track(key, filename);

                    bitmap = BitmapFactory.decodeFile(filename);
                }
            }

            return bitmap;
        }
    }

    public void clear() {
        synchronized (entries) {
            deleteCacheFiles(this.directory);
            entries.clear();
            entryCount = 0;
            totalBytes = 0;
        }
    }

    private static void deleteCacheFiles(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] files = dir.listFiles(DiskBitmapCache.cacheFileFilter);
        for (int i = 0; i < files.length; i++) {
            if (files[i] != null && files[i].exists()) {
                files[i].delete();
            }
        }
    }

    /**
     * Strips every '*' and URL-encodes the rest into a filename, so "a b*" becomes cache_a+b under
     * dir. Hex MD5 keys pass through unchanged.
     */
    public static String buildPath(File dir, String key) {
        String path = null;
        try {
            path = dir.getAbsolutePath() + File.separator + "cache_"
                    + URLEncoder.encode(key.replace("*", ""), "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        return path;
    }

    /**
     * Stores the bitmap on filesystem.
     */
    private boolean writeBitmap(Bitmap bmp, String filepath) throws IOException {
        if (bmp == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(filepath),
                    8192);
            // Uses the configured format and quality, JPEG at 70 unless changed; the finally block
            // closes the stream and flushes its buffer even if compress throws.
            return bmp.compress(format, quality, out);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    @SuppressWarnings("deprecation")
    private static long availableBytes(File path) {
        StatFs stats = new StatFs(path.getPath());
        // The cast comes before the multiplication so large volumes don't overflow int: 4096-byte
        // blocks times 1,000,000 free blocks is 4,096,000,000 bytes.
        return (long) stats.getBlockSize() * stats.getAvailableBlocks();
    }
}
