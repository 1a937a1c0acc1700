/*
 * Data holder for one company's details: numeric cid, code, full and short names, area, and the
 * int fields relat_type and verified, all 0 or null until filled.
 */
package com.ixrarel.protocol.mobile.mgt.enc;

import cn.dalderel.nuwa.Hack;

public class JMPENC_CorpInfo {
    public long cid = 0;
    public String code = null;
    public int relat_type = 0;
    public String full_name = null;
    public String short_name = null;
    public String area = null;
    public int verified = 0;

    public JMPENC_CorpInfo() {
        // Reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
