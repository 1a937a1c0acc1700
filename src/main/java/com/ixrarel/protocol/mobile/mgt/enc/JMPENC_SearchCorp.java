/*
 * Data holder for a company search: query type and value, the paging numbers page_num, total and
 * page_max, and a list of JMPENC_CorpInfo entries, all starting at 0 or null.
 */
package com.ixrarel.protocol.mobile.mgt.enc;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

public class JMPENC_SearchCorp {
    public int type;
    public String value;
    public int page_num;
    public int total;
    public int page_max;
    public ArrayList<JMPENC_CorpInfo> corp_list;

    public JMPENC_SearchCorp() {
        // Reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
