/*
 * Result record with code, message, mid and recordId fields. Only code and mid can be read back,
 * while mid and recordId can be set after parsing.
 */
package com.ixrarel.mobile.apiframework.model.enc;

import cn.dalderel.nuwa.Hack;

public class EncResult {
    private int code;
    private String message;
    private String mid;
    private long recordId;

    public EncResult() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getCode() {
        return code;
    }

    public String getMid() {
        return mid;
    }

    /**
     * Replaces whatever mid was parsed from the response.
     */
    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }
}
