/*
 * Holds one folder's id, type, name, creator, version, timestamps, two int counters and a
 * JMPDiskFolderInfo path list, each reset to null or zero.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

/**
 * @ClassName: JMPDiskFolderDetail
 * @Description: 目录访问应答实体类
 */
public class JMPDiskFolderDetail {
    public String id;
    public String id_type;
    public String name;
    public JMPDiskUser create_user;
    public int version;
    public long create_time;
    public long update_time;
    /**
     * These counters are int, unlike the long space field of JMPDiskFileInfo, so they cannot hold
     * values above 2147483647.
     */
    public int folder_size;
    public int file_size;
    public ArrayList<JMPDiskFolderInfo> paths;

    public JMPDiskFolderDetail() {
        id = null;
        id_type = null;
        name = null;
        create_user = null;
        version = 0;
        create_time = 0;
        update_time = 0;
        folder_size = 0;
        file_size = 0;
        paths = null;
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
