package com.teldalin.campo.jsobject;

/**
 * A page's request to download an attachment by its fsid (the JSON object of the call).
 */
public class PluginAttDownloadFsidFileObj {

    String attachId;
    String fsid;
    String fileName;
    long fileSize;
    String fromId;
    String fromName;

    public String getAttachId() {
        return attachId;
    }

    public String getFsid() {
        return fsid;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFromId() {
        return fromId;
    }

    public String getFromName() {
        return fromName;
    }
}
