package com.ixrarel.protocol.mobile.mgt.advert;

import cn.dalderel.nuwa.Hack;

/**
 * Deprecated; style starts null and showflag starts false, so the default hides the skip.
 */
@Deprecated
public class JMPImageAdvertSkip {
    public JMPImageAdvertStyle style = null;
    public boolean showflag;

    public JMPImageAdvertSkip() {
        // Reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
