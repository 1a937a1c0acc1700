/*
 * Holds another http and https string pair, reached through JMPMgtPubCfgURL.personal_setting, with
 * both fields starting null.
 */
package com.ixrarel.protocol.mobile.mgt.pub;

import cn.dalderel.nuwa.Hack;

public class JMPMgtPubCfgPersonalSetting {
    public String http = null;
    public String https = null;

    public JMPMgtPubCfgPersonalSetting() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
