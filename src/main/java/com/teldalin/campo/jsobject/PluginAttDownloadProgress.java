/*
 * Bean for the download progress of one attachment: its id, the offset reached and the file size,
 * with getters, setters and a toString that quotes the id. The fields are package-private, so
 * classes in this package can also read and write them without the accessors.
 */
package com.teldalin.campo.jsobject;

public class PluginAttDownloadProgress {

    String attachId;
    long offset;
    long fileSize;

    public String getAttachId() {
        return attachId;
    }

    public void setAttachId(String attachId) {
        this.attachId = attachId;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public String toString() {
        return "PluginAttDownloadProgress{" +
                "attachId='" + attachId + '\'' +
                ", offset=" + offset +
                ", fileSize=" + fileSize +
                '}';
    }
}
