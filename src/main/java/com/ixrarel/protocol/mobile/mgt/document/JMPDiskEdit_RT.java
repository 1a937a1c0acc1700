package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

/**
 * @ClassName: JMPDiskEdit_RT
 * @Description: 文档库编辑
 */
public class JMPDiskEdit_RT {
    // 请求参数
    public String id;
    public String name;
    public String desc;
    /**
     * Arrays of long ids, null by default; null sends no list, which is not the same as an empty
     * array.
     */
    public long[] read_users;
    public long[] write_users;
    public long[] principal_users;

    public JMPDiskEdit_RT() {
        id = null;
        name = null;
        desc = null;
        read_users = null;
        write_users = null;
        principal_users = null;
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
