/*
 * Move request for documents that names a target folder and carries an overwrite flag.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

// 移动文件
public class JMPDiskMoveFile_RT {
    /**
     * Comments here sit below the fields they describe, and force_replace false or true stands for
     * the 0 or 1.
     */
    public String id = null;
    // 文档id,可以是个数组，表示多个文档
    public String target_id = null;
    // 目标文件夹id
    public String target_type = null;
    // 目标文件夹类型
    public boolean force_replace = false;
    // 是否强制覆盖原有文档，  0：不强制，1：强制
    public JMPDiskMoveFile_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
