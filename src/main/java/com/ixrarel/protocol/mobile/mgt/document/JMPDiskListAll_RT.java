/*
 * Request for the full disk list; it defines no parameters at all.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

// 请求参数
public class JMPDiskListAll_RT {

    public JMPDiskListAll_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
