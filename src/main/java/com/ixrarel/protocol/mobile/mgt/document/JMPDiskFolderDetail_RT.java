package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

/**
 * @ClassName: JMPDiskFolderDetail_RT
 * @Description: 目录访问请求实体类
 */
public class JMPDiskFolderDetail_RT {
    /**
     * The only field sent in the request.
     */
    public String id;

    public JMPDiskFolderDetail_RT() {
        id = null;
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
