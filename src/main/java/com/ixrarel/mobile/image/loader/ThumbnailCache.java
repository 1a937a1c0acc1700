/*
 * Keeps up to 30 bitmaps by key behind soft references, which the garbage collector may clear
 * under memory pressure, and recycles every bitmap still reachable when cleared.
 */
package com.ixrarel.mobile.image.loader;

import android.graphics.Bitmap;

import cn.dalderel.nuwa.Hack;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ThumbnailCache {
    private HashMap<String, SoftReference<Bitmap>> bitmaps = new LinkedHashMap<String, SoftReference<Bitmap>>() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
            // Runs after each insertion: once size reaches 31, the oldest inserted entry is
            // dropped. The map keeps insertion order, so reading an entry doesn't refresh it.
            if (size() > 30) {
                return true;
            } else {
                return false;
            }
        }

    };

    public ThumbnailCache() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void clear() {
        try {
            // References already cleared return null and are skipped; an exception ends the loop
            // before bitmaps.clear, so the entries stay in the map.
            for (Map.Entry<String, SoftReference<Bitmap>> e : bitmaps.entrySet()) {
                SoftReference<Bitmap> item = e.getValue();
                if (item != null) {
                    Bitmap bm = item.get();
                    if (bm != null) {
                        bm.recycle();
                    }
                }

            }
            bitmaps.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
