package com.ixrarel.protocol.mobile.mgt.channel;

import cn.dalderel.nuwa.Hack;

public class JMPChannelImage {

    /**
     * All four fields start as null; checksum goes with the file found at download_url.
     */
    public String filename;
    public String download_url;
    public String ver;
    public String checksum;

    public JMPChannelImage() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
