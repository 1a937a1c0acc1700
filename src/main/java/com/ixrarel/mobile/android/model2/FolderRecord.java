package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

public final class FolderRecord extends TypedRecord {

    /**
     * parentId and path start null, so a root folder has no parent value.
     */
    public String uid = null;

    public String folderName;

    public String parentId;

    public String path;

    public FolderRecord() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
