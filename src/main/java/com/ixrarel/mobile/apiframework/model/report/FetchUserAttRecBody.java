/*
 * Gson-mapped body with a jid, a long date, a version string and a long trace stamp written under
 * the key trace_stamp. The constructor sets all four, taking traceStamp first; version and
 * traceStamp can later be replaced through setters, while jid and date have no setters.
 */
package com.ixrarel.mobile.apiframework.model.report;

import cn.dalderel.nuwa.Hack;
import com.google.gson.annotations.SerializedName;

public class FetchUserAttRecBody {

    private String jid;
    private long date;
    private String version;
    @SerializedName("trace_stamp")
    private long traceStamp;

    /**
     * traceStamp and date are both long, so passing them in swapped order compiles; the first
     * argument is the trace stamp.
     */
    public FetchUserAttRecBody(long traceStamp, String jid, long date, String version) {
        this.traceStamp = traceStamp;
        this.jid = jid;
        this.date = date;
        this.version = version;
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getJid() {
        return jid;
    }

    public long getDate() {
        return date;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getTraceStamp() {
        return traceStamp;
    }

    public void setTraceStamp(long traceStamp) {
        this.traceStamp = traceStamp;
    }

    @Override
    public String toString() {
        return "FetchUserAttRecBody{" +
                "jid='" + jid + '\'' +
                ", date=" + date +
                ", version='" + version + '\'' +
                ", traceStamp=" + traceStamp +
                '}';
    }
}
