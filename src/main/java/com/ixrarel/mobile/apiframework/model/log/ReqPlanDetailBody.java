/*
 * Asks for the full content of one plan, identified by jid, rec_id and rec_ver.
 */
package com.ixrarel.mobile.apiframework.model.log;

import com.google.gson.annotations.SerializedName;

/**
 * 获取计划的具体内容
 */
public class ReqPlanDetailBody {
    /**
     * 获取计划的具体内容
     */
    public ReqPlanDetailBody(String jid, String recId, String recVer) {
        // All three values are fixed here, as there are no setters; jid keeps its Java name as its
        // JSON key.
        this.jid = jid;
        this.recId = recId;
        this.recVer = recVer;
    }

    /**
     * jid
     */
    private String jid = null;

    /**
     * rec_id
     */
    @SerializedName("rec_id") private String recId = null;

    /**
     * rec_ver 版本
     */
    @SerializedName("rec_ver") private String recVer = null;

    @Override
    public String toString() {
        return "ReqPlanDetailBody{" +
                "jid='" + jid + '\'' +
                ", recId='" + recId + '\'' +
                ", recVer='" + recVer + '\'' +
                '}';
    }
}
