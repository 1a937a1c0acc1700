/*
 * Extends JMPMgtPubBase with an int type, left at 0, and a long server_time that also starts at 0.
 */
package com.ixrarel.protocol.mobile.mgt.pub;

import cn.dalderel.nuwa.Hack;

public class JMPMgtInvalideToken extends JMPMgtPubBase {
    public int type;
    public long server_time = 0;

    public JMPMgtInvalideToken() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
