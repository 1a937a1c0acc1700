package com.ixrarel.mobile.apiframework.model.data;

public class FileInfo {
    private String fsid;
    /**
     * The size is an int, so it can hold files only up to Integer.MAX_VALUE bytes.
     */
    private int size;
    private String hash;

    public FileInfo() {
    }

    public void setFsid(String fsid) {
        this.fsid = fsid;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
