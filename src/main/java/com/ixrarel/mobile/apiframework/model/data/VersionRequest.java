package com.ixrarel.mobile.apiframework.model.data;

/**
 * 版本请求bean
 */
public class VersionRequest {
    /**
     * The only request field. It stays null unless setVer is called.
     */
    private String ver;

    public VersionRequest() {
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
