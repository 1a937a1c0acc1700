package com.ixrarel.protocol.mobile.mgt.enc;

import cn.dalderel.nuwa.Hack;

/**
 * Carries the same jids as the request, plus authen_info, which starts null.
 */
public class JMPENC_ApplyAddUser_RT {
    public String source_jid;
    public String dest_jid;
    public String authen_info;

    public JMPENC_ApplyAddUser_RT() {
        // Reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
