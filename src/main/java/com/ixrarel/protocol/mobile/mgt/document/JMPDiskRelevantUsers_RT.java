/*
 * Request naming a disk id for its related users, with include_me false unless the caller sets it.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

// 请求参数
public class JMPDiskRelevantUsers_RT {
    // 网盘id
    public String id = null;
    // 是否包含本人信息
    // 个人网盘自己会作为返回时列表中一条记录，因些用户要确为网盘所属人已能够按自身业务处理
    public boolean include_me = false;

    public JMPDiskRelevantUsers_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
