package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

public class JMPDiskBatchDeleteFile_RT {
    /**
     * Leaving ids null sends no list at all, which is not the same as sending an empty one.
     */
    public ArrayList<String> ids;

    public JMPDiskBatchDeleteFile_RT() {
        ids = null;
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
