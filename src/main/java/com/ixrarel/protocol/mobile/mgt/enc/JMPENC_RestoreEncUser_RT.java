package com.ixrarel.protocol.mobile.mgt.enc;

import cn.dalderel.nuwa.Hack;

/**
 * Has the same fields as JMPENC_RestoreEncUser.
 */
public class JMPENC_RestoreEncUser_RT {
    public String source_jid;
    public String dest_jid;

    public JMPENC_RestoreEncUser_RT() {
        // Reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
