/*
 * Carries two int permission values, perm and management_perm, each set to 1 when an instance is
 * built.
 */
package com.ixrarel.protocol.mobile.mgt.perm;

import cn.dalderel.nuwa.Hack;

public class JMPPerm_Enc {
    public int perm = 1;  // 操作权限, 默认是1
    public int management_perm = 1;  // 管理权限, 默认是1

    public JMPPerm_Enc() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
