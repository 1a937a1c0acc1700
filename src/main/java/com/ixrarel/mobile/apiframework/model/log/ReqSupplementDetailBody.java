/*
 * Asks for the details of one supplement entry by rec_id, with jid and rec_ver set later through
 * setters.
 */
package com.ixrarel.mobile.apiframework.model.log;

import com.google.gson.annotations.SerializedName;

/**
 * 获取 补充细节
 */
public class ReqSupplementDetailBody {
    /**
     * 获取 补充细节
     */
    public ReqSupplementDetailBody(String recId) {
        // recId is the only field with no setter, so it is fixed here; the others stay null until
        // set.
        this.recId = recId;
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

    /**
     * jid keeps its Java name as its JSON key.
     */
    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setRecVer(String recVer) {
        this.recVer = recVer;
    }

    @Override
    public String toString() {
        return "ReqSupplementDetailBody{" +
                "jid='" + jid + '\'' +
                ", recId='" + recId + '\'' +
                ", recVer='" + recVer + '\'' +
                '}';
    }
}
