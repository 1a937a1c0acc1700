/*
 * Response adding a success flag, a message and a detail text to BaseResponse2's code, total and
 * data.
 */
package com.ixrarel.upload.model;

import cn.dalderel.nuwa.Hack;

public class ResultResponse extends BaseResponse2 {
    public boolean success;
    public String message;
    public String detail;

    public ResultResponse() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
