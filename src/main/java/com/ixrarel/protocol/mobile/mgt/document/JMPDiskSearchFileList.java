/*
 * One page of file search results as JMPSearchFileInfo entries, with a total and the index to
 * resume from; comments follow their fields.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

// 文件列表信息集合
public class JMPDiskSearchFileList {
    public int total = 0;
    // 当前最大条数
    public int next_start = 0;
    // 下次起始索引值
    public ArrayList <JMPSearchFileInfo> files = null;

    public JMPDiskSearchFileList() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
