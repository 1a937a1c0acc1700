/*
 * Holds one row of the ENC_Config table as a mutable bean: a config ID, its value and a
 * description, each a nullable string. EncConfigTable copies these fields to and from the table.
 */
package com.ixrarel.mobile.android.db.encrypted;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class EncConfig extends BaseModel {
    /**
     * Primary key of the table; updates, deletes and existence checks match rows on this value
     * alone.
     */
    private String configId;
    private String configValue;
    private String description;

    public EncConfig() {
        // Never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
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
}
