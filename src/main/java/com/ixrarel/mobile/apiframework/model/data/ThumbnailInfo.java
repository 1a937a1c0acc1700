package com.ixrarel.mobile.apiframework.model.data;

/**
 * 获取文件下载链接时，携带参数bean
 */
public class ThumbnailInfo {
    /**
     * Width and height default to 0 when not set.
     */
    private String fsid;
    private int width;
    private int height;

    public ThumbnailInfo() {
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getFsid() {
        return fsid;
    }

    public void setFsid(String fsid) {
        this.fsid = fsid;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
