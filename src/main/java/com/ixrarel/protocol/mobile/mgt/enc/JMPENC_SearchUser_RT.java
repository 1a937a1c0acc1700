package com.ixrarel.protocol.mobile.mgt.enc;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

/**
 * search_list starts null rather than empty.
 */
public class JMPENC_SearchUser_RT {
    public ArrayList<JMPENC_SearchUserInfo_RT> search_list = null;

    public JMPENC_SearchUser_RT() {
        // Reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
