package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

/**
 * @ClassName: JMPDiskDeleteFile
 * @Description: 删除文件应答实体类
 */
public class JMPDiskDeleteFile {
    /**
     * Holds only the id of the deleted file.
     */
    public String id;

    public JMPDiskDeleteFile() {
        id = null;
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
