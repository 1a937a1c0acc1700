/*
 * A FileToken with an added size and md5 value; neither has a getter here.
 */
package com.ixrarel.mobile.apiframework.model.attendance;

import cn.dalderel.nuwa.Hack;

public class SizedFileToken extends FileToken {
    private long   size;
    private String md5;

    public SizedFileToken() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
