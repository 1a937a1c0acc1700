package com.teldalin.campo.jsobject;

/**
 * The answer to one attachment download: code 0 done, -1 failed, with the bytes reached.
 */
public class PluginAttDownloadResult extends PluginAttDownloadProgress {

    int code;
    String desc;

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

    @Override
    public String toString() {
        return "PluginAttDownloadResult{" +
                "attachId='" + attachId + '\'' +
                ", offset=" + offset +
                ", fileSize=" + fileSize +
                ", code=" + code +
                ", desc='" + desc + '\'' +
                '}';
    }
}
