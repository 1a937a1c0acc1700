package com.ixrarel.protocol.mobile.mgt.advert;

import cn.dalderel.nuwa.Hack;

/**
 * Deprecated; all three colour strings start null, and nothing checks their format.
 */
@Deprecated
public class JMPImageAdvertStyle {
    public String bordercol = null;
    public String fontcol = null;
    public String bgcol = null;

    public JMPImageAdvertStyle() {
        // Reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
