package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

public final class DocumentRecord extends TypedRecord {

    /**
     * All of the document fields start null until they are set.
     */
    public String uid = null;

    public String name;

    public String mime;

    public String path;

    public String owner;

    public DocumentRecord() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
