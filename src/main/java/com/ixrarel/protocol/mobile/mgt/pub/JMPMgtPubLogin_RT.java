/*
 * Extends JMPMgtPubBase_RT with login_name, pswd and old_token strings, all null until the caller
 * sets them.
 */
package com.ixrarel.protocol.mobile.mgt.pub;

import cn.dalderel.nuwa.Hack;

public class JMPMgtPubLogin_RT extends JMPMgtPubBase_RT {
    public String login_name = null;
    public String pswd = null;
    public String old_token = null;

    public JMPMgtPubLogin_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
