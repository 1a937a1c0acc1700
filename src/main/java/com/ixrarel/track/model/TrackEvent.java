/*
 * Mutable description of one tracking event. It holds product and action tags, the current and
 * referring page, and a map of extra target values. targetTag starts as an empty HashMap, so
 * callers can add to getTargetTag directly; setTargetTag replaces the map outright.
 */
package com.ixrarel.track.model;

import java.util.HashMap;
import java.util.Map;

public class TrackEvent {

    private String productTag;

    private String actionTag;

    /**
     * getTargetTag returns this same map rather than a copy, so changes made through it change the
     * event.
     */
    private Map<String, Object> targetTag = new HashMap<String, Object>();

    private String currPage;

    private String refPage;

    public String getProductTag() {
        return productTag;
    }

    public void setProductTag(String productTag) {
        this.productTag = productTag;
    }

    public String getActionTag() {
        return actionTag;
    }

    public void setActionTag(String actionTag) {
        this.actionTag = actionTag;
    }

    public Map<String, Object> getTargetTag() {
        return targetTag;
    }

    public void setTargetTag(Map<String, Object> targetTag) {
        this.targetTag = targetTag;
    }

    public String getCurrPage() {
        return currPage;
    }

    public void setCurrPage(String currPage) {
        this.currPage = currPage;
    }

    public String getRefPage() {
        return refPage;
    }

    public void setRefPage(String refPage) {
        this.refPage = refPage;
    }
}
