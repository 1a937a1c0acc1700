package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

// 请求参数
public class JMPDiskGetInfo_RT  {
    // 网盘id
    public String id = null;	// public private group 参数都是必须的  fs type 参数为可选

    /**
     * Only id is sent. It is required for public, private and group disks and optional for fs.
     */
    public JMPDiskGetInfo_RT() {
        // This is the same never-taken Hack reference as in the other constructors.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
