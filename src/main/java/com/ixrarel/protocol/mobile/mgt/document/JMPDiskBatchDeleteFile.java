package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

public class JMPDiskBatchDeleteFile {
    /**
     * A null list, not an empty one, until filled.
     */
    public ArrayList<String> ids;

    public JMPDiskBatchDeleteFile() {
        ids = null;
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
