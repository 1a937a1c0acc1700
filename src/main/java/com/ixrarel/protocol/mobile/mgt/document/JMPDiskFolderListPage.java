/*
 * Holds one page of entries: page number and size, two rights strings, a total count, a version
 * and a JMPFolderFileInfo list, all starting at null or zero.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

/**
 * @ClassName: JMPDiskFolderListPage
 * @Description: 目录列表(分页)应答实体类
 */
public class JMPDiskFolderListPage {
    public int page_no;
    public int page_size;
    public String disk_right;
    public String disk_rights;
    public int total;
    public long version;
    /**
     * Starts null rather than empty, so an unfilled page must be null-checked.
     */
    public ArrayList<JMPFolderFileInfo> files;

    public JMPDiskFolderListPage() {
        page_no = 0;
        page_size = 0;
        disk_right = null;
        disk_rights = null;
        total = 0;
        version = 0;
        files = null;
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
