/*
 * Mutable key-value record with creation and update times and a version number, all set through
 * setters with no validation or automatic stamping.
 */
package com.ixrarel.mobile.android.db.model;

public class SyncRecord {
    private String key;
    private String value;
    private long createTime;
    private long updateTime;
    /**
     * Starts at 1 rather than 0, so a new record reports version 1 until setVersion changes it;
     * nothing here increments it.
     */
    private int version = 1;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
