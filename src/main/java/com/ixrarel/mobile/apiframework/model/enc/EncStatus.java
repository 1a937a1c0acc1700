/*
 * Gson-read status record with a code and a message; only the code has a getter.
 */
package com.ixrarel.mobile.apiframework.model.enc;

import cn.dalderel.nuwa.Hack;

public class EncStatus {
    private int code;
    private String message;

    public EncStatus() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getCode() {
        return code;
    }
}
