/*
 * Gson-mapped body with a jid, a long date and a version string, all set by the constructor. Only
 * version can change afterwards, through setVersion; jid and date have getters but no setters.
 * toString quotes the two strings but not the date.
 */
package com.ixrarel.mobile.apiframework.model.report;

import cn.dalderel.nuwa.Hack;

public class FetchShiftSettingBody {
    private String jid;
    private long date;
    private String version;

    public FetchShiftSettingBody(String jid, long date, String version) {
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

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "FetchShiftSettingBody{" +
                "jid='" + jid + '\'' +
                ", date=" + date +
                ", version='" + version + '\'' +
                '}';
    }
}
