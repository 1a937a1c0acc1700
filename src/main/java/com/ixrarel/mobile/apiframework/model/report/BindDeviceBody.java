/*
 * Gson-mapped body holding a device's model, manufacturer and identifier plus a jid, all set once
 * by the constructor. There are no setters, so a body is fixed when built; Gson writes
 * deviceIdentifier under the key device_identifier.
 */
package com.ixrarel.mobile.apiframework.model.report;

import cn.dalderel.nuwa.Hack;
import com.google.gson.annotations.SerializedName;

public class BindDeviceBody {
    private String model;
    @SerializedName("device_identifier")
    private String deviceIdentifier;
    private String manufacturers;
    private String jid;

    /**
     * Null arguments are stored as they are and show up as 'null' in toString.
     */
    public BindDeviceBody(String model, String deviceIdentifier, String manufacturers, String jid) {
        this.model = model;
        this.deviceIdentifier = deviceIdentifier;
        this.manufacturers = manufacturers;
        this.jid = jid;
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return "BindDeviceBody{" +
                "model='" + model + '\'' +
                ", deviceIdentifier='" + deviceIdentifier + '\'' +
                ", manufacturers='" + manufacturers + '\'' +
                ", jid='" + jid + '\'' +
                '}';
    }
}
