/*
 * Download url request naming only the file id, which defaults to null.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

// 请求参数
public class JMPDocumentGetDownlaodUrl_RT {
    // 文件id
    public String id = null;

    public JMPDocumentGetDownlaodUrl_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
