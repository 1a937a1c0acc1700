/*
 * Request to save documents into a disk folder; target_type is a long here, unlike the String
 * target_type of JMPDiskMoveFile_RT, and force_replace true means overwrite.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

// 转存
public class JMPDiskShiftToDisk_RT {
    public String attach_id = null;
    // 文档id，可以是个数组，表示转存多个文档
    public String attach_type = null;
    // 文档类型
    public String target_id = null;
    // 转存目标文件夹id
    public long target_type = 0;
    // 转存目标文件夹类型
    public boolean force_replace = false;
    // 是否强制覆盖原有文档，  0：不强制，1：强制
    public JMPDiskShiftToDisk_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
