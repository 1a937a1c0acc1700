/*
 * Reply to a folder move that identifies the moved folder by id, id type and name; all start null.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

// 移动文件夹
public class JMPDiskMoveFolder {
    // 文件夹id
    public String id = null;
    // 对id的描述
    public String id_type = null;
    // 文件夹名称
    public String name = null;
    public JMPDiskMoveFolder() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
