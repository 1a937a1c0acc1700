package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

/**
 * @ClassName: JMPDiskFileHistory
 * @Description: 文件当前记录应答实体类
 */
public class JMPDiskFileHistory {
    /**
     * Null until filled; it holds JMPDiskFileInfo entries.
     */
    public ArrayList<JMPDiskFileInfo> files;

    public JMPDiskFileHistory() {
        files = null;
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
