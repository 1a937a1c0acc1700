/*
 * Folder removal request whose only field is the id string, with its comment placed below it.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

// 请求参数
public class JMPDiskRemoveFolder_RT {
    public String id = null;
    // 文件夹id,可以是个数组，表示多个文件夹
    public JMPDiskRemoveFolder_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
