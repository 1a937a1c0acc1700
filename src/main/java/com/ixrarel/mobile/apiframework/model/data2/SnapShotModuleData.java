/*
 * Serializable record of one module entry: MD5, id, URL and version strings, an int type and a
 * finish flag. The constructor sets the four strings to empty. Only the finish flag has a setter,
 * so it is the one field the shown methods can change after creation.
 */
package com.ixrarel.mobile.apiframework.model.data2;

import cn.dalderel.nuwa.Hack;

import java.io.Serializable;

public class SnapShotModuleData implements Serializable {
    /**
     * Type codes: 1 marks a deletion and 0 a download. Because type starts at 0, an entry counts
     * as a download unless it is set otherwise.
     */
    public static final int UPDATE_TYPE_DEL = 1;
    public static final int UPDATE_TYPE_DOWNLLOAD = 0;
    private String md5;
    private String moduleId;
    private String moduleUrl;
    private String moduleVer;
    private boolean isFinish = false;
    private int type = 0;

    public SnapShotModuleData() {
        this.md5 = "";
        this.moduleId = "";
        this.moduleVer = "";
        this.moduleUrl = "";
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

    public String getMd5() {
        return this.md5;
    }

    public String getModuleId() {
        return this.moduleId;
    }

    public String getModuleVer() {
        return this.moduleVer;
    }

    public int getType() {
        return this.type;
    }

    public String getModuleUrl() {
        return this.moduleUrl;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        // type is wrapped in quotes even though it is an int, for example type='0'.
        sb.append("SnapShotModuleData{md5='").append(this.md5).append('\'').append(", moduleId='").append(this.moduleId).append('\'').append(", moduleVer='").append(this.moduleVer).append('\'').append(", type='").append(this.type).append('\'').append(", moduleUrl='").append(this.moduleUrl).append('\'').append(", isFinish=").append(this.isFinish).append('}');
        return sb.toString();
    }
}
