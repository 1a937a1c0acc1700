package com.ixrarel.protocol.mobile.mgt.enc;

import cn.dalderel.nuwa.Hack;

/**
 * Both cids start at 0 unless they are set.
 */
public class JMPENC_ApplyAddCorp {
    public long source_cid;
    public long dest_cid;

    public JMPENC_ApplyAddCorp() {
        // Reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
