package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

/**
 * @ClassName: JMPDiskFolderInfo
 * @Description: 单条目录信息实体类
 */
public class JMPDiskFolderInfo {
    public String id;
    public String id_type;
    public String name;
    /**
     * A long, matching the version in the list requests.
     */
    public long version;

    public JMPDiskFolderInfo() {
        id = null;
        id_type = null;
        name = null;
        version = 0;
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
