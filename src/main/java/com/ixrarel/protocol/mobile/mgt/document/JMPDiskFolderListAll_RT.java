package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

/**
 * @ClassName: JMPDiskFolderListAll_RT
 * @Description: 目录列表(所有)请求实体类
 */
public class JMPDiskFolderListAll_RT {
    public String id;
    public String id_type;
    public long version;

    public JMPDiskFolderListAll_RT() {
        id = null;
        id_type = null;
        // Starts at -1 rather than 0, unlike the paged request's version, so an unset request can
        // be told apart from version 0.
        version = -1;
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
