package com.ixrarel.protocol.mobile.mgt.enc;

import cn.dalderel.nuwa.Hack;

/**
 * search_result_cids is an array that starts null, not zero-length.
 */
public class JMPENC_SearchCorp_RT {
    public int type;
    public String value;
    public int page_num;
    public int page_max;
    public long[] search_result_cids;

    public JMPENC_SearchCorp_RT() {
        // Reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
