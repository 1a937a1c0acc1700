package com.ixrarel.protocol.mobile.mgt.enc;

import cn.dalderel.nuwa.Hack;

/**
 * Both jids start null and nothing here checks them.
 */
public class JMPENC_ApplyAddUser {
    public String source_jid;
    public String dest_jid;

    public JMPENC_ApplyAddUser() {
        // Reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
