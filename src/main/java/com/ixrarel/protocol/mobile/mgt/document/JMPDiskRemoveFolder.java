/*
 * Folder removal reply carrying a single id string, null by default, whose comment sits below it.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

// 删除文件夹
public class JMPDiskRemoveFolder {
    public String id = null;
    // 文件夹id,可以是个数组，表示多个文件夹
    public JMPDiskRemoveFolder() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
