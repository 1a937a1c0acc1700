/*
 * Describes one edited item: id, type, name, description, sort order, creator, two timestamps and
 * three user lists, with every field reset to null or zero.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

/**
 * @ClassName: JMPDiskEdit
 * @Description: 编辑文档库应答实体类
 */
public class JMPDiskEdit {
    public String id;
    public String id_type;
    public JMPDiskUser create_user;
    public String name;
    public String desc;
    public int sort;
    public long create_time;
    public long update_time;
    /**
     * Unlike the long[] id arrays in JMPDiskEdit_RT, these three lists hold JMPDiskUser objects,
     * and all start null rather than empty.
     */
    public ArrayList<JMPDiskUser> read_users;
    public ArrayList<JMPDiskUser> write_users;
    public ArrayList<JMPDiskUser> principal_users;

    public JMPDiskEdit() {
        id = null;
        id_type = null;
        create_user = null;
        name = null;
        desc = null;
        sort = 0;
        create_time = 0;
        update_time = 0;
        read_users = null;
        write_users = null;
        principal_users = null;
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
