/*
 * Common base for worklog records read by Gson, carrying a record ID, a record version and a
 * last-edit time; LogPlan in WorklogAddPlanResult extends it. It has no setters, so its private
 * fields get their values when Gson fills them through reflection.
 */
package com.ixrarel.mobile.apiframework.model.worklog;

import cn.dalderel.nuwa.Hack;

/**
 * 日志基础信息类
 *
 */
public class LogBaseInfo {
    @com.google.gson.annotations.SerializedName("rec_id")
    private String recId     = null;  //日志ID
    @com.google.gson.annotations.SerializedName("rec_ver")
    private String recVer    = null;  //日志版本号
    /**
     * A long that defaults to 0, so a missing last_time key reads as 0 and can't be told apart
     * from an explicit zero.
     */
    @com.google.gson.annotations.SerializedName("last_time")
    private long lastTime = 0L; //最后编辑时间

    public LogBaseInfo() {
        // never true; only references the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getRecId() {
        return recId;
    }

    public String getRecVer() {
        return recVer;
    }

    public long getLastTime() {
        return lastTime;
    }

    @Override
    public String toString() {
        return "LogBaseInfo{" +
                "recId='" + recId + '\'' +
                ", recVer='" + recVer + '\'' +
                ", lastTime=" + lastTime +
                '}';
    }
}
