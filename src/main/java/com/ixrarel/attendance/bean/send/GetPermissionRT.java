/*
 * Holds a single jid string.
 */
package com.ixrarel.attendance.bean.send;

import cn.dalderel.nuwa.Hack;

/**
 * 获取权限
 */
public class GetPermissionRT {
    public String jid;

    public GetPermissionRT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
