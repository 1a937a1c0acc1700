/*
 * Gson-mapped body that bundles one record submission: device identifier, IP address, action, jid,
 * section id, a force flag, a nested AttRecordAddress and AttGeoInfo, and a timestamp. Callers
 * build it with the no-argument constructor and fill it field by field through setters; nothing is
 * checked, so unset strings and nested objects stay null. toString includes the nested objects'
 * own toString output.
 */
package com.ixrarel.mobile.apiframework.model.report;

import cn.dalderel.nuwa.Hack;
import com.google.gson.annotations.SerializedName;

public class CommitAttRecBody {
    /**
     * The short Java names di and ip map to the keys device_identifier and ip_address.
     */
    @SerializedName("device_identifier")
    private String di;
    @SerializedName("ip_address")
    private String ip;
    private int action;
    private String jid;
    @SerializedName("section_id")
    private String sectionId;
    /**
     * Starts false; only setForce(true) or a JSON value changes it.
     */
    private boolean force = false;
    private AttRecordAddress address;
    private AttGeoInfo info;
    /**
     * The field keeps a snake_case name with no annotation, so under default naming its key is
     * time_stamp, while the setter is the camelCase setTimeStamp.
     */
    private long time_stamp;

    public CommitAttRecBody() {
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setDi(String di) {
        this.di = di;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public AttRecordAddress getAddress() {
        return address;
    }

    public void setAddress(AttRecordAddress address) {
        this.address = address;
    }

    public AttGeoInfo getInfo() {
        return info;
    }

    public void setInfo(AttGeoInfo info) {
        this.info = info;
    }

    public void setTimeStamp(long time_stamp) {
        this.time_stamp = time_stamp;
    }

    @Override
    public String toString() {
        return "CommitAttRecBody{" +
                "ip='" + ip + '\'' +
                ", di='" + di + '\'' +
                ", action=" + action +
                ", jid='" + jid + '\'' +
                ", sectionId='" + sectionId + '\'' +
                ", force=" + force +
                ", address=" + address +
                ", info=" + info +
                ", time_stamp=" + time_stamp +
                '}';
    }
}
