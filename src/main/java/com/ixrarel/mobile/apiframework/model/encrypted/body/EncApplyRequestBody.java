/*
 * Request body holding a request uid, a target cid and a status code, filled only through setters
 * and without getters; an unset status stays 0 and unset strings stay null.
 */
package com.ixrarel.mobile.apiframework.model.encrypted.body;

import cn.dalderel.nuwa.Hack;

public class EncApplyRequestBody {

    private String requestUid;
    private String targetCid;

    private int status;

    public EncApplyRequestBody() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTargetCid(String targetCid) {
        this.targetCid = targetCid;
    }

    public void setRequestUid(String requestUid) {
        this.requestUid = requestUid;
    }
}
