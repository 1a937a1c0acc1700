/*
 * Holds one configuration entry, an int id paired with a text value, mapped to a table by
 * AttendanceConfigTable.
 */
package com.ixrarel.mobile.android.db.attendance;

import cn.dalderel.nuwa.Hack;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class AttendanceConfig extends BaseModel {
    /**
     * Primary key of the config table; saving a second entry with the same id replaces the first.
     */
    private int configId;

    /**
     * Its column is NOT NULL, so inserting with a null value fails.
     */
    private String configValue;

    public AttendanceConfig() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getConfigId() {
        return configId;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    @Override
    public String toString() {
        return "AttendanceConfig{" +
                "configId=" + configId +
                ", configValue='" + configValue + '\'' +
                '}';
    }
}
