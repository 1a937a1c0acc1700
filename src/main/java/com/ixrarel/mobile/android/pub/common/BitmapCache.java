/*
 * Keeps avatar images in one process-wide LruCache and builds them on demand. resolveBitmap
 * returns the image cached under code + dt + ds, or generates an initials avatar colored by
 * pickColor. loadBitmap starts from that result and swaps in an image decoded from a file when one
 * can be read. ds selects the form (0 for a Drawable, 1 for a Bitmap), only results with nonzero
 * dt are stored, and removeCache clears the code-based keys for dt 1 to 5; every caller shares the
 * same static cache.
 */
package com.ixrarel.mobile.android.pub.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;
import com.ixrarel.mobile.android.model.MemberEntry;
import com.ixrarel.mobile.android.model.ExtendedEntry;
import com.ixrarel.mobile.android.model.FolderEntry;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.util.BitmapHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapCache {

    /**
     * Shared by every caller; its budget is counted in bytes, as returned by sizeOf below.
     */
    public static LruCache<String, Object> memoryCache = null;

    public static String unOnlineTag = "g_unonline";
    /**
     * Key prefix for the shared placeholder avatar used when an entry is null or has no code.
     */
    public static  String locOnlineTag = "g_loconline";

    /**
     * Ten colors, indexed 0 to 9 by pickColor.
     */
    static int[] palette = {
            Color.parseColor("#61c5f9"),
            Color.parseColor("#a1d759"),
            Color.parseColor("#79acff"),
            Color.parseColor("#5cd4d2"),
            Color.parseColor("#ff9e48"),
            Color.parseColor("#9ea7fb"),
            Color.parseColor("#61c9e7"),
            Color.parseColor("#ff8a73"),
            Color.parseColor("#63d19f"),
            Color.parseColor("#d891ff")
    };

    public static boolean enabled = false;

    static {
        // The budget is one eighth of the heap limit; for example, a 256 MB limit gives about 32
        // MB of pixel data.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        memoryCache = new LruCache<String, Object>(cacheSize) {
            @Override
            protected int sizeOf(String key, Object value) {
                // Values are measured as row bytes times height, and a Drawable is converted to a
                // Bitmap just to be measured. Any other value counts as 0 bytes and never pushes
                // out other entries.
                int bytes = 0;
                if (value instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) value;
                    bytes = bitmap.getRowBytes() * bitmap.getHeight();
                } else if (value instanceof Drawable) {
                    Bitmap bitmap = CommonUtils.drawableToBitmap((Drawable) value);
                    if (bitmap != null) {
                        bytes = bitmap.getRowBytes() * bitmap.getHeight();
                    }
                }
                return bytes;
            }
        };
    }

    public static void putCache(String key, Object value) {
        // First write wins: an existing entry is never replaced, and empty keys and null values
        // are ignored.
        if (!TextUtils.isEmpty(key) && getCache(key) == null && value != null)
            memoryCache.put(key, value);
    }

    public static Object getCache(String key) {
        return TextUtils.isEmpty(key) ? null : memoryCache.get(key);
    }

    public static Object loadBitmap(String filePath, Context context, MessageBase attach, int dt, int ds) {
        Object cacheObj = resolveBitmap(context, attach, dt, ds, true);

        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);

            if (file.exists()) {
                InputStream input = null;
                try {
                    input = new FileInputStream(file);
                    // Any exception while reading or decoding is printed, and the placeholder from
                    // resolveBitmap is returned instead.
                    Bitmap bm = BitmapHelper.decodeStream(input, 1);
                    if (bm != null) {
                        // Decoded images are keyed by filePath + dt + ds rather than by code. This
                        // branch uses memoryCache.put directly, so it replaces an existing entry,
                        // unlike putCache in the ds 1 branch. A ds other than 0 or 1 leaves the
                        // placeholder in place.
                        if (dt != 0 && ds == 0) {
                            Drawable drawable = CommonUtils.bitmapToDrawable(context, bm, true, DensityUtil.dpToPx(2.0F));
                            cacheObj = drawable;
                            memoryCache.put(filePath + dt + ds, drawable);
                        } else if (dt == 0 && ds == 0) {
                            Drawable drawable = new BitmapDrawable(bm);
                            cacheObj = drawable;
                        } else if (dt != 0 && ds == 1) {
                            Bitmap bitmap = CommonUtils.roundBitmap(context, bm, true, DensityUtil.dpToPx(2.0F));
                            cacheObj = bitmap;
                            putCache(filePath + dt + ds, bitmap);
                        } else if (dt == 0 && ds == 1) {
                            cacheObj = bm;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }

        return cacheObj;
    }

    public static Object resolveBitmap(Context context, MessageBase attach, int dt, int ds, boolean reload) {
        Object cacheObj = null;
        if (attach != null && !TextUtils.isEmpty(attach.code)) {
            int flag = 0;
            if (attach instanceof FolderEntry) {
                flag = 1;
            } else if (attach instanceof ExtendedEntry) {
                flag = 2;
            } else if (attach instanceof MemberEntry) {
                flag = 3;
            }

            // Keys join code, dt and ds as text, so code "u7" with dt 2 and ds 1 gives "u721".
            String key = attach.code + dt + ds;

            // get is called only for keys found in a snapshot of the cache; otherwise cacheObj
            // stays null and a new avatar is built below.
            if (memoryCache.snapshot().keySet().contains(key))
                cacheObj = getCache(key);

            switch (flag) {
                case 1:
                case 2:
                case 3:
                case 0:
                    if (cacheObj == null) {
                        // The avatar uses the short initials of the name and a color chosen from
                        // the code. With dt 0 it is returned uncached and stays a Drawable even
                        // when ds is 1. With nonzero dt and ds 1 it is converted to a Bitmap
                        // before being stored.
                        cacheObj = CommonUtils.getAvatarDrawable(context, CommonUtils.getShortInitials(attach.name), pickColor(attach.code), dt);
                        if (dt != 0 && ds == 0) {
                            putCache(key, cacheObj);
                        } else if (dt != 0 && ds == 1) {
                            cacheObj = CommonUtils.drawableToBitmap((Drawable) cacheObj);
                            putCache(key, cacheObj);
                        }
                    }
                    break;
            }

        } else {
            // One placeholder per dt and ds is shared by all entries without a code, drawn with
            // empty initials and the first palette color.
            String key = locOnlineTag + dt + ds;

            if (memoryCache.snapshot().keySet().contains(key))
                cacheObj = getCache(key);

            if (cacheObj == null) {
                cacheObj = CommonUtils.getAvatarDrawable(context, "", pickColor(""), dt);
                if (dt != 0 && ds == 0) {
                    putCache(key, cacheObj);
                } else if (dt != 0 && ds == 1) {
                    cacheObj = CommonUtils.drawableToBitmap((Drawable) cacheObj);
                    putCache(key, cacheObj);
                }
            }
        }
        return cacheObj;
    }

    // Drops every cached size/shape variant stored under the given code.
    public static void removeCache(String code) {
        if (!TextUtils.isEmpty(code)) {
            // The suffixes cover dt 1 to 5 with ds 0 and 1, and only keys built from this code
            // with those ten suffixes are removed.
            String key = code + 21;
            if (memoryCache.snapshot().keySet().contains(key))
                memoryCache.remove(key);

            key = code + 20;
            if (memoryCache.snapshot().keySet().contains(key))
                memoryCache.remove(key);

            key = code + 31;
            if (memoryCache.snapshot().keySet().contains(key))
                memoryCache.remove(key);

            key = code + 30;
            if (memoryCache.snapshot().keySet().contains(key))
                memoryCache.remove(key);

            key = code + 41;
            if (memoryCache.snapshot().keySet().contains(key))
                memoryCache.remove(key);

            key = code + 40;
            if (memoryCache.snapshot().keySet().contains(key))
                memoryCache.remove(key);

            key = code + 11;
            if (memoryCache.snapshot().keySet().contains(key))
                memoryCache.remove(key);

            key = code + 10;
            if (memoryCache.snapshot().keySet().contains(key))
                memoryCache.remove(key);

            key = code + 51;
            if (memoryCache.snapshot().keySet().contains(key))
                memoryCache.remove(key);

            key = code + 50;
            if (memoryCache.snapshot().keySet().contains(key))
                memoryCache.remove(key);
        }
    }

    public static int pickColor(String code) {
        if (TextUtils.isEmpty(code))
            return palette[0];

        // The color comes from the last character. A digit picks that index, so "u7" gives
        // palette[7]. Any other character uses its char value mod 10, so 'b' (98) gives
        // palette[8].
        String tail = code.substring(code.length() - 1);

        int index = 0;

        try {
            index = Integer.parseInt(tail);
            if (index > 9 || index < 0) {
                index = 0;
            }
        } catch (Exception e) {
            index = tail.charAt(0) % 10;
        }

        return palette[index];
    }

    /**
     * Single callback reporting a boolean outcome.
     */
    public interface OnResultListener {
        abstract void onResult(boolean result);
    }

}
