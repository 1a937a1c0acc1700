package com.ixrarel.protocol.mobile.mgt.enc;

import cn.dalderel.nuwa.Hack;

/**
 * Has the same fields as JMPENC_OpenUserToEnc.
 */
public class JMPENC_OpenUserToEnc_RT {
    public long dest_cid;
    public String jid;

    public JMPENC_OpenUserToEnc_RT() {
        // Reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
