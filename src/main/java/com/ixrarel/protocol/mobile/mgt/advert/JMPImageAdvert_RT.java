package com.ixrarel.protocol.mobile.mgt.advert;

import cn.dalderel.nuwa.Hack;

/**
 * Deprecated; unlike the list form elsewhere, advert_ids here is a single string.
 */
@Deprecated
public class JMPImageAdvert_RT {
    public String resource_id = null;
    public String ver = null;
    public String advert_ids;

    public JMPImageAdvert_RT() {
        // Reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
