package com.ixrarel.protocol.mobile.mgt.channel;

import cn.dalderel.nuwa.Hack;

public class JMPChannel_IncrePackageInfo {
    /**
     * md5 goes with the package found at download_url.
     */
    public String ver;
    public String md5;
    public String download_url;

    public JMPChannel_IncrePackageInfo() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
