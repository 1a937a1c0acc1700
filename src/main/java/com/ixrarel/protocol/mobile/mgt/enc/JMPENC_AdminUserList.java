package com.ixrarel.protocol.mobile.mgt.enc;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

/**
 * user_list has no initializer and starts null, not empty.
 */
public class JMPENC_AdminUserList {
    public ArrayList<JMPENC_AdminUser> user_list;

    public JMPENC_AdminUserList() {
        // Reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
