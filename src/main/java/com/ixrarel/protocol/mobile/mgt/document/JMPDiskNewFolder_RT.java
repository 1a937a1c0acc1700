/*
 * Request to create a folder called name under parent, with parent_type qualifying parent; all
 * three default to null.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

// 请求参数
public class JMPDiskNewFolder_RT {


    public String parent = null;
    public String parent_type = null;
    public String name = null;

    public JMPDiskNewFolder_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
