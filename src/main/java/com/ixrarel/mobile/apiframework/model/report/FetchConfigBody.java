/*
 * Gson-mapped body carrying a jid, a version string, a long stamp and a device identifier. One
 * constructor takes jid, version and stamp; the other takes only jid, leaving version null and
 * stamp 0 until setVersion and setStamp are called. Neither constructor sets the device
 * identifier, which comes through setDeviceIdentifier. toString prints device_identifier without
 * quotes, unlike the other strings.
 */
package com.ixrarel.mobile.apiframework.model.report;

import cn.dalderel.nuwa.Hack;

public class FetchConfigBody {
    private String jid;
    private String version;
    private long stamp;
    private String device_identifier;

    public FetchConfigBody(String jid, String version, long stamp) {
        this.jid = jid;
        this.version = version;
        this.stamp = stamp;
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public FetchConfigBody(String jid) {
        this.jid = jid;
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getJid() {
        return jid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getStamp() {
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    /**
     * The field keeps its snake_case name, so under default naming its JSON key is
     * device_identifier without an annotation.
     */
    public void setDeviceIdentifier(String device_identifier) {
        this.device_identifier = device_identifier;
    }

    @Override
    public String toString() {
        return "FetchConfigBody{" +
                "jid='" + jid + '\'' +
                ", version='" + version + '\'' +
                ", stamp=" + stamp +
                ", device_identifier=" + device_identifier +
                '}';
    }
}
