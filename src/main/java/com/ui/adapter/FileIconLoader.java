package com.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * The work log's pictures of its rows: a file's picture (an avatar, a thumbnail, a background) decoded from its path
 * and kept by its key, else the resource given for it; and the file-type icons by resource.
 */
public class FileIconLoader {
    private Context context;
    private final HashMap<String, SoftReference<Drawable>> cache = new HashMap<>();

    public FileIconLoader(Context context) {
        this.context = context;
    }

    /**
     * The picture of the file at path, kept under key; the resource defaultRes while there is no such file. With
     * maxItems above 0 at most that many pictures are kept.
     */
    public synchronized Drawable loadIcon(String key, String path, int defaultRes, boolean scaled, int maxItems) {
        SoftReference<Drawable> kept = key == null ? null : cache.get(key);
        Drawable drawable = kept == null ? null : kept.get();
        if (drawable != null) {
            return drawable;
        }
        if (path != null && new File(path).isFile()) {
            Bitmap bitmap = decodeSampled(path, scaled ? 2 : 1);
            if (bitmap != null) {
                drawable = new BitmapDrawable(context.getResources(), bitmap);
                if (key != null) {
                    if (maxItems > 0 && cache.size() >= maxItems) {
                        cache.clear();
                    }
                    cache.put(key, new SoftReference<>(drawable));
                }
                return drawable;
            }
        }
        return context.getResources().getDrawable(defaultRes);
    }

    public Drawable loadAvatarDrawable(String key, String path, int defaultRes, boolean scaled, int maxItems) {
        return loadIcon(key, path, defaultRes, scaled, maxItems);
    }

    public Drawable getIcon(String key, String path, int defaultRes, boolean scaled, int maxItems) {
        return loadIcon(key, path, defaultRes, scaled, maxItems);
    }

    public Drawable loadDrawable(String key, String path, int defaultRes, boolean scaled, int maxItems) {
        return loadIcon(key, path, defaultRes, scaled, maxItems);
    }

    /**
     * A background picture: the file at path (kept under key), else the resource. The screen's context
     * serves a loader made before it had one (the date card's).
     */
    public Drawable loadDrawable(Context context, int defaultRes, String key, String path) {
        if (this.context == null) {
            this.context = context;
        }
        return loadIcon(key, path, defaultRes, false, 0);
    }

    /** A file-type icon: the resource, else the fallback. */
    public Drawable loadDrawable(int res, int fallbackRes) {
        Drawable drawable = context.getResources().getDrawable(res);
        return drawable != null ? drawable : context.getResources().getDrawable(fallbackRes);
    }

    /** The picture at path decoded at 1/sampleSize of its size. */
    public Bitmap decodeSampled(String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, sampleSize);
        return BitmapFactory.decodeFile(path, options);
    }

    /** The picture at path decoded to fit the screen (width, height). */
    public Bitmap decodeScaled(String path, int[] screenSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= screenSize[0] && bounds.outHeight / (sample * 2) >= screenSize[1]) {
            sample *= 2;
        }
        return decodeSampled(path, sample);
    }

    public synchronized void clearCache() {
        cache.clear();
    }

    public void release() {
        clearCache();
    }
}
