package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.config.DeepCopyable;

/**
 * Describes one file. Its size and modified time stay 0 until they are set.
 */
public class FileEntry extends DeepCopyable {
    public String name = null;

    public long size = 0L;

    public long modifiedTime = 0L;

    public FileEntry() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
