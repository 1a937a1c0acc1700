package com.ixrarel.protocol.mobile.mgt.enc;

import cn.dalderel.nuwa.Hack;

/**
 * dest_cid starts at 0 and jid starts null.
 */
public class JMPENC_OpenUserToEnc {
    public long dest_cid;
    public String jid;

    public JMPENC_OpenUserToEnc() {
        // Reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
