/*
 * Default .amr path in a recorder folder on external storage, with a random 0-1999 name fixed for
 * the process.
 */
package com.ixrarel.android.uiframwork.recorder;

import android.os.Environment;

public class RecorderConfig {
    public RecorderConfig() {
    }

    public static String defaultPath = Environment.getExternalStorageDirectory() + "/recorder/" + (int) (Math.random() * 2000) + ".amr";
}
