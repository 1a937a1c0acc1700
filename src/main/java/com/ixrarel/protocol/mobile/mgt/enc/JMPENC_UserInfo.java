package com.ixrarel.protocol.mobile.mgt.enc;

import cn.dalderel.nuwa.Hack;

/**
 * relat_type defaults to 1, while JMPENC_CorpInfo defaults its relat_type to 0.
 */
public class JMPENC_UserInfo {
    public String jid = null;
    public String name = null;
    public int relat_type = 1;
    public String company_code = null;

    public JMPENC_UserInfo() {
        // Reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
