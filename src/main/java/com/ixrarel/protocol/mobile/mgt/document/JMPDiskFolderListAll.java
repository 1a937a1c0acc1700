package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

/**
 * @ClassName: JMPDiskFolderListAll
 * @Description: 目录列表(所有)应答实体类
 */
public class JMPDiskFolderListAll {
    /**
     * Null until filled, not an empty list.
     */
    public ArrayList<JMPDiskFolderInfo> folders;

    public JMPDiskFolderListAll() {
        folders = null;
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
