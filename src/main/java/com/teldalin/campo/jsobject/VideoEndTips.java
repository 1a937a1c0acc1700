package com.teldalin.campo.jsobject;

/**
 * What the player shows when a video ends: type 1 a purchase prompt, 2 replay and next, 3 replay;
 * the button's title and the url that it opens.
 */
public class VideoEndTips {

    private int type;
    private String text;
    private String title;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
