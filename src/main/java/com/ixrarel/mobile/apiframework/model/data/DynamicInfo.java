package com.ixrarel.mobile.apiframework.model.data;

public class DynamicInfo {
    private String dynamicId;
    /**
     * Has no setter, so it keeps 0 unless deserialization fills it.
     */
    private long publishTime;

    public DynamicInfo() {
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public long getPublishTime() {
        return publishTime;
    }
}
