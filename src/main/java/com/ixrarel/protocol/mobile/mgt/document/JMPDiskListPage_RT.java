/*
 * Paging request for the folder list; version alone defaults to -1, while from, to and page_size
 * default to zero.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

// 当前个人网盘下文件夹列表
public class JMPDiskListPage_RT {
    public long version = -1;
    // 版本号，为-1则从头开始拉,从服务器获取的对象中取版本号
    public long from = 0;
    // 分页从第几页开始,从服务器获取的对象中取开始
    public long to = 0;
    // 分页从第几页结束,从服务器获取的对象中取开始
    public int page_size = 0;
    // 每页大小,可以取服务器传过来的list的len

    public JMPDiskListPage_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
