package com.teldalin.campo.jsobject;

/**
 * A page's request to download an attachment by its url (the JSON object of the call).
 */
public class PluginAttDownloadUrlFileObj {

    String attachId;
    String url;
    String fileName;
    long fileSize;
    String fromId;
    String fromName;

    public String getAttachId() {
        return attachId;
    }

    public String getUrl() {
        return url;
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
