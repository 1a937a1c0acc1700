/*
 * Declares no fields, and the Boolean.FALSE branch in its constructor unboxes to false, so nothing
 * runs.
 */
package com.ixrarel.protocol.mobile.mgt.perm;

import cn.dalderel.nuwa.Hack;

public class JMPPerm_RT {
    public JMPPerm_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
