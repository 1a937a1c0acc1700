/*
 * Holds one JMPPerm_Enc reference in enc, which stays null until a caller assigns it.
 */
package com.ixrarel.protocol.mobile.mgt.perm;

import cn.dalderel.nuwa.Hack;

public class JMPPerm {
    public JMPPerm_Enc enc;

    public JMPPerm() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
