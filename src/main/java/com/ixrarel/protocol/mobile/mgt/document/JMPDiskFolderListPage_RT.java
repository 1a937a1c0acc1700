/*
 * Carries paged listing parameters: id, id type, page number and size, version, a folder flag and
 * a minimum time, each starting null, zero or false.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

/**
 * @ClassName: JMPDiskFolderListPage_RT
 * @Description: 目录列表(分页)请求实体类
 */
public class JMPDiskFolderListPage_RT {
    public String id;
    public String id_type;
    public int page_no;
    public int page_size;
    public long version;
    public boolean is_folder;
    public long min_time;

    public JMPDiskFolderListPage_RT() {
        id = null;
        id_type = null;
        page_no = 0;
        page_size = 0;
        // Starts at 0, whereas JMPDiskFolderListAll_RT starts its version at -1, so the two
        // requests send different defaults.
        version = 0;
        is_folder = false;
        min_time = 0;
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
