package com.ixrarel.protocol.mobile.mgt.channel;

import cn.dalderel.nuwa.Hack;

public class JMPChannel_App extends JMPChannel_Base {
    public String url;
    /**
     * Typed as Object, so its shape depends on whatever fills it and needs a cast before use.
     */
    public Object agrs;
    public String package_name;
    public String url_schema;

    public JMPChannel_App() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
