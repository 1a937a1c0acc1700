package com.ixrarel.protocol.mobile.mgt.enc;

import cn.dalderel.nuwa.Hack;

/**
 * Each field starts null, so any of them can be missing.
 */
public class JMPENC_AdminUser {
    public String jid = null;
    public String name = null;
    public String title_name = null;

    public JMPENC_AdminUser() {
        // Reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
