/*
 * Reply carrying one download url for a file, null until assigned.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

// 下载文件地址
public class JMPDocumentGetDownlaodUrl {
    // 文件下载地址
    public String url = null;

    public JMPDocumentGetDownlaodUrl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
