package com.ixrarel.mobile.apiframework.model.data;

/**
 * Image metadata sent with an article. Numeric fields default to 0 when not set.
 */
public class UploadImageInfo {
    private String fsid;
    private int uploadType;
    private int width;
    private int height;
    private String name;

    public UploadImageInfo() {
    }

    public void setFsid(String fsid) {
        this.fsid = fsid;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setName(String name) {
        this.name = name;
    }
}
