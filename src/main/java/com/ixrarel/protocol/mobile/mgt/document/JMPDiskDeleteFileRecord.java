package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

/**
 * @ClassName: JMPDiskDeleteFileRecord
 * @Description: 删除文件历史记录实体类
 */
public class JMPDiskDeleteFileRecord {
    /**
     * Holds only the id of the history record that was removed.
     */
    public String id;

    public JMPDiskDeleteFileRecord() {
        id = null;
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
