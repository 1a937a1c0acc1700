/*
 * One page of JMPDiskInfo folders, with paging counts and a version number.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

// 分页返回文件夹列表信息集合
public class JMPDiskListPage {
    /**
     * Each comment below a field in this class describes the field above it.
     */
    public int page_size = 0;
    // 每页大小
    public int total = 0;
    // 当前最大条数
    public long version = 0;
    // 版本号，再次刷新使用
    public ArrayList <JMPDiskInfo> disks = null;

    public JMPDiskListPage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
