package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

/**
 * @ClassName: JMPDiskDelete
 * @Description: 删除文档库应答实体类
 */
public class JMPDiskDelete {
    /**
     * Holds only the id of the deleted item.
     */
    public String id;

    public JMPDiskDelete() {
        id = null;
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
