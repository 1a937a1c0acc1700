package com.ixrarel.mobile.apiframework.model.data;

/**
 * 存储Cid请求bean
 */
public class CidRequest {
    /**
     * The only request field. It stays null unless setCid is called.
     */
    private String cid;

    public CidRequest() {
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
