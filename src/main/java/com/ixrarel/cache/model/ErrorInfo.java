/*
 * Plain data holder for an error, with public fields for code, message, detail and extra text;
 * level starts at -100.
 */
package com.ixrarel.cache.model;

import cn.dalderel.nuwa.Hack;

public class ErrorInfo extends BaseEntity {
    public int code;
    public String message = null;
    public String detail = null;
    public String extraInfo = null;
    public int level = -100;

    public ErrorInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
