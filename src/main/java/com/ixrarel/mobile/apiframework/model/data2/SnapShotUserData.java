/*
 * Serializable pair of uid and cid strings, set through the two-argument constructor or the
 * setters, and left as empty strings when built with no arguments.
 */
package com.ixrarel.mobile.apiframework.model.data2;

import cn.dalderel.nuwa.Hack;

import java.io.Serializable;

public class SnapShotUserData implements Serializable {
    private String cid;
    private String uid;

    /**
     * The parameters come uid first, then cid, while the fields are declared cid first; passing
     * the arguments in swapped order stores each in the wrong field.
     */
    public SnapShotUserData(String uid, String cid) {
        this.uid = "";
        this.cid = "";
        this.uid = uid;
        this.cid = cid;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public SnapShotUserData() {
        this("", "");
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SnapShotUserData{uid='").append(this.uid).append('\'').append(", cid='").append(this.cid).append('\'').append('}');
        return sb.toString();
    }
}
