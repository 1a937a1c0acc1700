package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

/**
 * @ClassName: JMPDiskCopyFile_RT
 * @Description: 复制文件
 */
public class JMPDiskCopyFile_RT {
    // 请求参数
    public String id; // 文件ID
    public String target_id; // 文件或者夹ID
    /**
     * A String holding "0" or "1", not a number and not a boolean.
     */
    public String target_type;// 0：文件，1：文件夹
    /**
     * Starts as false, so nothing is replaced unless the caller sets it.
     */
    public boolean force_replace;// 是否替换

    public JMPDiskCopyFile_RT() {
        id = null;
        target_id = null;
        target_type = null;
        force_replace = false;
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
