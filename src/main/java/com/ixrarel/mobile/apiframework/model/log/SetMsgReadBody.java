/*
 * Request body that Gson serializes, with the annotated fields sent under snake_case keys. Only
 * jid, logDate and allMsg can be given values after construction, so planList, worklog and
 * reviewList always go out with their defaults of null, -1 and null.
 */
package com.ixrarel.mobile.apiframework.model.log;

import cn.dalderel.nuwa.Hack;

import java.util.List;

public class SetMsgReadBody {
    private String jid = null;
    @com.google.gson.annotations.SerializedName("log_date")
    private long logDate = 0;
    @com.google.gson.annotations.SerializedName("all_msg")
    private int allMsg = 1;
    @com.google.gson.annotations.SerializedName("plan_list")
    private List<String> planList = null;
    /**
     * Has no SerializedName, so Gson uses the field name itself as the key.
     */
    private int worklog = -1;
    @com.google.gson.annotations.SerializedName("review_list")
    private List<String> reviewList = null;

    public SetMsgReadBody() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Leaves logDate at 0 until setLogDate is called.
     */
    public SetMsgReadBody(final String jid) {
        this.jid = jid;
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setLogDate(final long logDate) {
        this.logDate = logDate;
    }

    public void setAllMsg(final int allMsg) {
        this.allMsg = allMsg;
    }

    @Override
    public String toString() {
        return "SetMsgReadBody{" +
            "jid='" + jid + '\'' +
            ", logDate=" + logDate +
            ", allMsg=" + allMsg +
            ", planList=" + planList +
            ", worklog=" + worklog +
            ", reviewList=" + reviewList +
            '}';
    }
}
