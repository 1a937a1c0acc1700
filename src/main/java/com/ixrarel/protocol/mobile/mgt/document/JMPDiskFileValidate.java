package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

/**
 * @ClassName: JMPDiskFileValidate
 * @Description: 被移动和复制文件或文件夹应答实体类
 */
public class JMPDiskFileValidate {
    /**
     * Holds only the id that comes back.
     */
    public String id;

    public JMPDiskFileValidate() {
        id = null;
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
