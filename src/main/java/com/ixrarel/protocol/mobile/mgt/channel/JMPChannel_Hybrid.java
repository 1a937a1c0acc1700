/*
 * Extends JMPChannel_Base with three strings and a list of JMPChannel_IncrePackageInfo entries;
 * the list starts null, so callers must check it before iterating.
 */
package com.ixrarel.protocol.mobile.mgt.channel;

import cn.dalderel.nuwa.Hack;

import java.util.List;

public class JMPChannel_Hybrid extends JMPChannel_Base {
    public String webapp_ver;
    public String campo_ver;
    public String url;
    public List<JMPChannel_IncrePackageInfo> increPackageInfo;

    public JMPChannel_Hybrid() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
