package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

/**
 * @ClassName: JMPDiskFileHistory_RT
 * @Description: 文件历史记录请求实体类
 */
public class JMPDiskFileHistory_RT {
    /**
     * The only field sent in the request, null until set.
     */
    public String id;

    public JMPDiskFileHistory_RT() {
        id = null;
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
