/*
 * Holds one row of MS_Config: an int id, which SysConfigAdapter uses as the primary key, plus a
 * configValue string and a description string.
 */
package com.ixrarel.mobile.android.db.account;

import cn.dalderel.nuwa.Hack;

public class SysConfig extends com.raizlabs.android.dbflow.structure.BaseModel {
    /**
     * Stored in the ConfigID column. Update, delete and exists in SysConfigAdapter all match rows
     * on it, and it stays 0 until set.
     */
    private int id;
    private String configValue;
    private String description;


    public SysConfig(int id, String configValue, String description) {
        this.id = id;
        this.configValue = configValue;
        this.description = description;
        // Never runs; keeps a reference to the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * SysConfigAdapter.newInstance uses this constructor, and loadFromCursor then fills the fields
     * through the setters.
     */
    public SysConfig() {
        // Never runs; keeps a reference to the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "SysConfig{" +
                "id=" + id +
                ", configValue='" + configValue + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

}
