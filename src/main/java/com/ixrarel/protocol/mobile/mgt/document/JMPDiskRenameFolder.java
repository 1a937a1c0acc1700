/*
 * Reply to a folder rename, returning the folder id, its id_type and the new name, all null by
 * default.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

// 文件夹改名
public class JMPDiskRenameFolder {
    // 文件夹id
    public String id = null;
    // 对id的描述
    public String id_type = null;
    // 文件夹新名称
    public String name = null;
    public JMPDiskRenameFolder() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
