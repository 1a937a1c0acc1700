/*
 * Serializable request holding an int ver, a SnapShotDevData and a SnapShotUserData. All three
 * start unset (0 and null) and are filled through setters.
 */
package com.ixrarel.mobile.apiframework.model.data2;

import cn.dalderel.nuwa.Hack;

import java.io.Serializable;

public class SnapShotReqData implements Serializable {
    private SnapShotDevData devInfo;
    private int ver;
    private SnapShotUserData userInfo;

    public SnapShotReqData() {
        this.ver = 0;
        this.devInfo = null;
        this.userInfo = null;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public void setDevInfo(SnapShotDevData inDevInfo) {
        this.devInfo = inDevInfo;
    }

    /**
     * Only the user info has a getter; ver and devInfo can be read back only through toString.
     */
    public SnapShotUserData getUserInfo() {
        return this.userInfo;
    }

    public void setUserInfo(SnapShotUserData inUserInfo) {
        this.userInfo = inUserInfo;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        // A null dev or user object prints as null; otherwise each nested object's toString is
        // embedded in this one.
        sb.append("SnapShotReqData{ver=").append(this.ver).append(", devInfo=").append(this.devInfo).append(", userInfo=").append(this.userInfo).append('}');
        return sb.toString();
    }
}
