/*
 * Pairs an int app_id with an int msg_unread count, both zero on a new instance.
 */
package com.ixrarel.protocol.mobile.mgt.pub;

import cn.dalderel.nuwa.Hack;

public class JMPMgtPubAppInfo {
    public int app_id = 0;
    public int msg_unread = 0;

    public JMPMgtPubAppInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
