/*
 * Serializable response with an int ver, a list of SnapShotModuleData entries, a finish flag and a
 * remote-update flag. Among the shown methods, only setIsFinish changes a field after
 * construction.
 */
package com.ixrarel.mobile.apiframework.model.data2;

import cn.dalderel.nuwa.Hack;

import java.io.Serializable;
import java.util.List;

public class SnapShotRespData implements Serializable {
    private boolean isFinish;
    private List<SnapShotModuleData> list;
    private boolean resRemoteUpdate;
    private int ver;

    public SnapShotRespData() {
        this.ver = 0;
        this.list = null;
        this.isFinish = false;
        // resRemoteUpdate starts true while isFinish starts false, so an object that is not
        // otherwise filled reports a remote update.
        this.resRemoteUpdate = true;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public boolean isFinish() {
        return this.isFinish;
    }

    public void setIsFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

    public int getVer() {
        return this.ver;
    }

    /**
     * May be null, so callers must check it before iterating.
     */
    public List<SnapShotModuleData> getList() {
        return this.list;
    }

    public boolean isResRemoteUpdate() {
        return this.resRemoteUpdate;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SnapShotRespData{ver=").append(this.ver).append(", list=").append(this.list).append(", isFinish=").append(this.isFinish).append(", resRemoteUpdate=").append(this.resRemoteUpdate).append('}');
        return sb.toString();
    }
}
