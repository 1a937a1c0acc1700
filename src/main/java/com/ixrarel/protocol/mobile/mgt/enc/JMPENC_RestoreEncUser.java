package com.ixrarel.protocol.mobile.mgt.enc;

import cn.dalderel.nuwa.Hack;

/**
 * Both jids start null unless they are set.
 */
public class JMPENC_RestoreEncUser {
    public String source_jid;
    public String dest_jid;

    public JMPENC_RestoreEncUser() {
        // Reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
