/*
 * Loads the icon font once and keeps it in static state shared by every caller in the process.
 * loadTypeface builds the Typeface on first use and returns the cached one afterwards, while
 * setFontPath clears the cache so the next call loads from the new path.
 */
package com.ixrarel.android.uiframwork.iconfont;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;

public class IconTypefaceLoader {
    private static String fontPath = "iconfont/icon.ttf";
    private static Typeface cachedTypeface = null;

    public IconTypefaceLoader() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void setFontPath(String path) {
        fontPath = path;
        cachedTypeface = null;
    }

    public static Typeface loadTypeface(Context context) {
        if (cachedTypeface == null) {
            try {
                if (fontPath.startsWith("file://")) {
                    String filePath = fontPath.replaceAll("file://", "");
                    cachedTypeface = Typeface.createFromFile(filePath);
                } else {
                    AssetManager assetManager = context.getAssets();
                    cachedTypeface = Typeface.createFromAsset(assetManager, fontPath);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return cachedTypeface;
    }
}
