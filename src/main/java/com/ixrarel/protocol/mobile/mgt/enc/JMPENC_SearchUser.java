package com.ixrarel.protocol.mobile.mgt.enc;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

/**
 * result_list starts null, so callers must check it before iterating.
 */
public class JMPENC_SearchUser {
    public ArrayList<JMPENC_SearchUserInfo> result_list = null;

    public JMPENC_SearchUser() {
        // Reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
