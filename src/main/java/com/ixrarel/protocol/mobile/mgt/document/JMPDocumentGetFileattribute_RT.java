/*
 * Request for one file's attributes; has_record defaults to false, and its comment sits below it.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

// 查询文件属性
public class JMPDocumentGetFileattribute_RT {
    // 文件id
    public String id = null;
    public boolean has_record = false;
    // 是否需要记录历史，true需要，false不需要

    public JMPDocumentGetFileattribute_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
