package com.teldalin.campo.jsobject;

/**
 * One attachment's download state as the page reads it (checkFileList): 1 downloading, 2 not
 * downloaded, 3 done.
 */
public class PluginAttDownloadStatus extends PluginAttDownloadProgress {

    int code;
    String desc;
    int status;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "PluginAttDownloadStatus{" +
                "attachId='" + attachId + '\'' +
                ", offset=" + offset +
                ", fileSize=" + fileSize +
                ", code=" + code +
                ", desc='" + desc + '\'' +
                ", status=" + status +
                '}';
    }
}
