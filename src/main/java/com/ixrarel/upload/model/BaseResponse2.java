/*
 * Base for response models: a status code, a total and an untyped data payload, starting as zero,
 * zero and null.
 */
package com.ixrarel.upload.model;

import cn.dalderel.nuwa.Hack;

public class BaseResponse2 {
    public int code = 0;
    public int total = 0;
    public Object data = null;

    public BaseResponse2() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
