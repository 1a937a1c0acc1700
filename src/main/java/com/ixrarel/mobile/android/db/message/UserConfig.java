/*
 * Holds one user configuration entry as an integer id, a string value and a description, as a
 * DBFlow model with plain accessors.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

/**
 * @description 用户基本配置信息
 */
public class UserConfig extends com.raizlabs.android.dbflow.structure.BaseModel {
    /**
     * Primitive int, so a new entry reads 0 until set.
     */
    private int configId;
    private String configValue;
    private String description;

    public UserConfig() {
        // Never true; only keeps a reference to the Nuwa Hack class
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        // The string fields are printed inside quotes, so a null value shows as 'null'.
        return "UserConfig{" +
                "configId=" + configId +
                ", configValue='" + configValue + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
