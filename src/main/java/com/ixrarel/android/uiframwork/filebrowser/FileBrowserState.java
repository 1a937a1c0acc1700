/*
 * Holds process-wide static state for the browser: selected items keyed by item key, saved list
 * positions keyed by directory path, and a storage-root lookup.
 */
package com.ixrarel.android.uiframwork.filebrowser;

import android.os.Environment;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class FileBrowserState {

    /**
     * A LinkedHashMap keeps selections in the order they were made.
     */
    public static HashMap<String, Object> selectedItems = new LinkedHashMap<String, Object>();
    public static HashMap<String, Integer> scrollPositions = new HashMap<String, Integer>();
    public static String storagePath = "";

    public static String getStorageDirectory() {
        String path;
        String status = Environment.getExternalStorageState();
        if (status.equals("mounted")) {
            path = Environment.getExternalStorageDirectory().getPath();
        } else {
            path = "/sdcard";
        }
        return path;
    }
}
