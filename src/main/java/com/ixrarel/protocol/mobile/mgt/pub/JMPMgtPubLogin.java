/*
 * Extends JMPMgtPubBase with identity strings (jid, account, name), mgt_time, a token and its
 * duration, config and site strings, and the int flags pwd_init and pwd_weak.
 */
package com.ixrarel.protocol.mobile.mgt.pub;

import cn.dalderel.nuwa.Hack;

public class JMPMgtPubLogin extends JMPMgtPubBase {
    public String jid = null;
    public String account = null;
    public String name = null;
    public long mgt_time = 0;
    public String token = null;
    /**
     * Starts at 30 rather than 0, so an instance whose duration is never assigned reads 30.
     */
    public int token_duration = 30;
    public String url_config_ver = null;
    public String mgtsite = null;
    public int pwd_init = 0;
    public int pwd_weak = 0;

    public JMPMgtPubLogin() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
