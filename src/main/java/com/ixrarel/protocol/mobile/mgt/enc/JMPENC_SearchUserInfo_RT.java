package com.ixrarel.protocol.mobile.mgt.enc;

import cn.dalderel.nuwa.Hack;

/**
 * Has the same first three fields as JMPENC_SearchUserInfo, but no user field.
 */
public class JMPENC_SearchUserInfo_RT {
    public int type = 0;
    public String value;
    public int query_perm;

    public JMPENC_SearchUserInfo_RT() {
        // Reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
