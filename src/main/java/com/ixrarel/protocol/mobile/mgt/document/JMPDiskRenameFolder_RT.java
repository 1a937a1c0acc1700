/*
 * Folder rename request; unlike its reply it carries no id_type, only the id and the new name.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

// 请求参数
public class JMPDiskRenameFolder_RT {

    public String id = null;
// 文件夹id
    public String name = null;
// 文件夹新名称

    public JMPDiskRenameFolder_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
