/*
 * Reply to a document forward, holding a list of id strings that is null until assigned.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

// 文档转发
public class JMPDiskTransferFiles {
    public ArrayList <String> ids = null;
    // 以收件箱的ids,type为t的id

    public JMPDiskTransferFiles() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
