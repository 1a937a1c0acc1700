package com.ixrarel.protocol.mobile.mgt.enc;

import cn.dalderel.nuwa.Hack;

/**
 * Has the same fields as JMPENC_RestoreEnc.
 */
public class JMPENC_RestoreEnc_RT {
    public long source_cid;
    public long dest_cid;

    public JMPENC_RestoreEnc_RT() {
        // Reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
