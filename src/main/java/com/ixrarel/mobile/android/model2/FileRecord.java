package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

public final class FileRecord extends TypedRecord {

    public String name = null;

    /**
     * path, size, hash and version keep Java defaults of null or 0.
     */
    public String path;

    public long size;

    public String hash;

    public int version;

    public FileRecord() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
