package com.ixrarel.protocol.mobile.mgt.enc;

import cn.dalderel.nuwa.Hack;

/**
 * Carries the same two cids as the request, plus authen_info, which starts null.
 */
public class JMPENC_ApplyAddCorp_RT {
    public long source_cid;
    public long dest_cid;
    public String authen_info;

    public JMPENC_ApplyAddCorp_RT() {
        // Reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
