/*
 * Holds a single user id string in a public field for direct reading and writing.
 */
package com.ixrarel.mobile.apiframework.model.account;

import cn.dalderel.nuwa.Hack;

public class UserIdHolder {
    public String userId;

    public UserIdHolder() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
