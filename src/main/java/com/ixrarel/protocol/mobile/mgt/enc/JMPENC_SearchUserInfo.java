package com.ixrarel.protocol.mobile.mgt.enc;

import cn.dalderel.nuwa.Hack;

/**
 * user starts null even when type and value are set.
 */
public class JMPENC_SearchUserInfo {
    public int type;
    public String value;
    public int query_perm;
    public JMPENC_UserInfo user;

    public JMPENC_SearchUserInfo() {
        // Reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
