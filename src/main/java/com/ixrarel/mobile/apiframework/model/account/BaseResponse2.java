/*
 * Base for response models: a top-level code that starts at 0 and an error that starts null, whose
 * ErrorInfo holds an error code and a list of string params.
 */
package com.ixrarel.mobile.apiframework.model.account;

import cn.dalderel.nuwa.Hack;

import java.util.List;

public class BaseResponse2 {
    public ErrorInfo error = null;
    public int code = 0;

    public BaseResponse2() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public class ErrorInfo {
        public int code;
        public List<String> params;
    }
}
