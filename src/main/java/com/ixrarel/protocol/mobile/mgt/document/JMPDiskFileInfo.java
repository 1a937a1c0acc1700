/*
 * Holds one entry's summary: three strings, an int version, a creator JMPDiskUser and three longs,
 * all reset to null or zero.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

public class JMPDiskFileInfo {
    public String id;
    public String type;
    public String name;
    /**
     * An int here, while JMPDiskFolderInfo keeps version as a long.
     */
    public int version;
    public JMPDiskUser create_user;
    public long create_time;
    public long update_time;
    public long space;

    public JMPDiskFileInfo() {
        id = null;
        type = null;
        name = null;
        version = 0;
        create_user = null;
        create_time = 0;
        update_time = 0;
        space = 0;
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
