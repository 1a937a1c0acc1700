/*
 * Holds video playback options through getter and setter pairs. String options default to empty
 * strings rather than null, autoplay defaults to true, and the start position is kept in
 * milliseconds although its setter takes whole seconds. The callbackIds array and getCallbackId
 * work as a pair, looking callback ids up by position.
 */
package com.teldalin.campo.jsobject;

import cn.dalderel.nuwa.Hack;

import org.apache.cordova.CallbackContext;

public class VideoOptions {
    private boolean autoplay = true;
    private String url = "";
    private String title = "";
    /**
     * Milliseconds; only setCurrentTime writes it, converting from seconds.
     */
    private long currentTime = 0l;
    private String layerText = "";
    private String buttonColor = "";
    private String buttonTitle = "";
    private String buttonUrl = "";
    /**
     * Untyped extra data, null by default, unlike the string options that start empty.
     */
    private Object custom;
    private CallbackContext callbackContext = null;
    private String[] callbackIds;

    public VideoOptions() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public boolean isAutoplay() {
        return autoplay;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    /**
     * The product is computed in int and only then widened to long, so inputs up to 2,147,483
     * seconds convert exactly; e.g. 90 becomes 90000 ms.
     */
    public void setCurrentTime(int seconds) {
        this.currentTime = seconds * 1000;
    }

    public String getLayerText() {
        return layerText;
    }

    public void setLayerText(String layerText) {
        this.layerText = layerText;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public String getButtonUrl() {
        return buttonUrl;
    }

    public void setButtonUrl(String buttonUrl) {
        this.buttonUrl = buttonUrl;
    }

    public Object getCustom() {
        return custom;
    }

    public void setCustom(Object custom) {
        this.custom = custom;
    }

    public CallbackContext getCallbackContext() {
        return callbackContext;
    }

    public void setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    public String[] getCallbackIds() {
        return callbackIds;
    }

    /**
     * Stores the given array itself, so later edits to the caller's array are seen by
     * getCallbackId.
     */
    public void setCallbackIds(String[] callbackIds) {
        this.callbackIds = callbackIds;
    }

    /**
     * Indexes callbackIds directly: throws NullPointerException if no array was set and
     * ArrayIndexOutOfBoundsException for an index outside 0 to length minus 1.
     */
    public String getCallbackId(int index) {
        return this.callbackIds[index];
    }
}
