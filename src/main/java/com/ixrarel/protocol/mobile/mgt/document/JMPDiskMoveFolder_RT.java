/*
 * Folder move request; parent is read as a folder id or a cabinet id depending on parent_type, so
 * set the two together.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

// 移动文件夹
public class JMPDiskMoveFolder_RT {
    // 文件夹id
    public String id = null;
    // 目标文件夹id
    public String parent = null;
    // 目标文件夹类型p:父文件夹  t：文件柜  p_type是t时，此id是文件柜id，如果不是，则是文件夹
    public String parent_type = null;
    public JMPDiskMoveFolder_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
