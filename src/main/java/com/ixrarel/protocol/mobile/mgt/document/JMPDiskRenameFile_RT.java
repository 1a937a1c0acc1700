/*
 * Request to rename the document id to name; each field's comment sits on the line below it.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

// 重命名文件
public class JMPDiskRenameFile_RT {
    public String id = null;
    // 文档id
    public String name = null;
    // 文档名
    public JMPDiskRenameFile_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
