/*
 * Groups the file server, personal setting and help pairs that JMPMgtPubCfgInfo carries in
 * url_info. None of them is created here, so each starts null.
 */
package com.ixrarel.protocol.mobile.mgt.pub;

import cn.dalderel.nuwa.Hack;

public class JMPMgtPubCfgURL {
    public JMPMgtPubCfgFileServer file_server;
    public JMPMgtPubCfgPersonalSetting personal_setting;
    public JMPMgtPubCfgHelp help;

    public JMPMgtPubCfgURL() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
