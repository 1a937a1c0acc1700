/*
 * Holds a single API key string, read and written directly through its public field.
 */
package com.ixrarel.mobile.apiframework.model.account;

import cn.dalderel.nuwa.Hack;

public class ApiKey {
    public String key;

    public ApiKey() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
