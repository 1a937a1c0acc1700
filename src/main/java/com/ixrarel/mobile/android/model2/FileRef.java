package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

/**
 * Reference to a file
 *
 */
public class FileRef {
    /**
     * fileType starts at 0, and both names start null.
     */
    public String fileName = null;

    public String filePath = null;

    public byte fileType = 0;

    public FileRef() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
