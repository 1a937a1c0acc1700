/*
 * Chooses parent/dirName when external storage is mounted and the app's internal cache directory
 * otherwise, where dirName goes unused, and creates the directory if it is missing.
 */
package com.ixrarel.mobile.image.loader;

import android.content.Context;
import android.os.Environment;

import cn.dalderel.nuwa.Hack;

import java.io.File;

public class ImageDiskCache {
    private File dir;

    public ImageDiskCache(Context c, File parent, String dirName) {
        String storageState = Environment
                .getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(parent, dirName);
        } else {
            dir = c.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Uses the string as a child name as it is, so any separators in it become subpaths.
     */
    public File fileFor(String url) {
        return new File(dir, url);
    }

}
