package com.ixrarel.protocol.mobile.mgt.enc;

import cn.dalderel.nuwa.Hack;

/**
 * Has no fields, so an instance of this class carries no data.
 */
public class JMPENC_AdminUserList_RT {
    public JMPENC_AdminUserList_RT() {
        // Reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
