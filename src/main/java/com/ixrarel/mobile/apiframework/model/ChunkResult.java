/*
 * Holds a chunked-transfer reply as strings plus a completion flag. Only offset and code are
 * exposed, both as strings, so callers parse any numbers themselves.
 */
package com.ixrarel.mobile.apiframework.model;

import cn.dalderel.nuwa.Hack;

public class ChunkResult {
    private String code;
    private String errorCode;
    private String errorMsg;
    private String result;
    private String fsid;
    private String offset;
    private boolean isComplate;

    public ChunkResult() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getOffset() {
        return offset;
    }

    public String getCode() {
        return code;
    }
}
