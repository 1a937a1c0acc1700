/*
 * Request body pairing a target cid with a uid; both are written through setters and cannot be
 * read from outside the class.
 */
package com.ixrarel.mobile.apiframework.model.encrypted.body;

import cn.dalderel.nuwa.Hack;

public class EncApplyTargetBody {

    private String targetCid;
    private String uid;

    public EncApplyTargetBody() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setTargetCid(String targetCid) {
        this.targetCid = targetCid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
