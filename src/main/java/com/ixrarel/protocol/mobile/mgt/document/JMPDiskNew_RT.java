/*
 * Disk creation request: a name, a description and one long array of users for each of the
 * principal, write and read levels.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

// 请求参数
public class JMPDiskNew_RT {
   public String name = null ;
   public String desc = null ;
   public long[] principal_users = null ;// jid 主权人用户
   public long[] write_users = null;
   public long[] read_users = null;

    public JMPDiskNew_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
