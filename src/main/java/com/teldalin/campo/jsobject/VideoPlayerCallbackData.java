package com.teldalin.campo.jsobject;

/**
 * The player's answer to the page: status code, text, position in ms and the page's own data.
 */
public class VideoPlayerCallbackData {

    private int code;
    private String desc;
    private int currentTime;
    private Object custom;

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

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public Object getCustom() {
        return custom;
    }

    public void setCustom(Object custom) {
        this.custom = custom;
    }
}
