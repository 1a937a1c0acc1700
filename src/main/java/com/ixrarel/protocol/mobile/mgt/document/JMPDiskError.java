package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

/**
 * @ClassName: JMPDiskError
 * @Description: 文档库错误应答实体类
 */
public class JMPDiskError {
    /**
     * All three fields are Strings; error_code is text, not a number.
     */
    public String request;
    public String error_code;
    public String error;

    public JMPDiskError() {
        request = null;
        error_code = null;
        error = null;
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
