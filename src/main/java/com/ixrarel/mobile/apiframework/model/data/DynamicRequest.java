package com.ixrarel.mobile.apiframework.model.data;

public class DynamicRequest {
    /**
     * The only request field. It stays null unless setDynamicId is called.
     */
    private String dynamicId;

    public DynamicRequest() {
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }
}
