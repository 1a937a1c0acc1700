/*
 * DBFlow model for one row of the DC_Config table, as DCConfigTable maps it. Each private field is
 * a column, and the adapter reads and writes it through these getters and setters when it binds
 * statements and loads cursors. The implicit no-argument constructor leaves the numeric fields at
 * 0 and the strings null.
 */
package com.ixrarel.mobile.android.db.table;

/**
 * 配置表
 */
public class DCConfig extends com.raizlabs.android.dbflow.structure.BaseModel {
    /**
     * Primary key. Nothing here generates it, so it stays 0 until setId is called, and two unset
     * models share that key.
     */
    private int id;

    private String ver;

    private int enable;

    private int dataBlockSize;

    private int configUploadInterval;

    private int dataUploadInterval;

    private String configValue;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getDataBlockSize() {
        return dataBlockSize;
    }

    public void setDataBlockSize(int dataBlockSize) {
        this.dataBlockSize = dataBlockSize;
    }

    public int getConfigUploadInterval() {
        return configUploadInterval;
    }

    public void setConfigUploadInterval(int configUploadInterval) {
        this.configUploadInterval = configUploadInterval;
    }

    public int getDataUploadInterval() {
        return dataUploadInterval;
    }

    public void setDataUploadInterval(int dataUploadInterval) {
        this.dataUploadInterval = dataUploadInterval;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    @Override
    public String toString() {
        // Prints every column and quotes ver and configValue; a fresh model gives DCConfig{id=0,
        // ver='null', enable=0, ...}.
        return "DCConfig{" +
                "id=" + id +
                ", ver='" + ver + '\'' +
                ", enable=" + enable +
                ", dataBlockSize=" + dataBlockSize +
                ", configUploadInterval=" + configUploadInterval +
                ", dataUploadInterval=" + dataUploadInterval +
                ", configValue='" + configValue + '\'' +
                '}';
    }
}
