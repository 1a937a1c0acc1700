/*
 * Tracking record that adds page, action, device, network and session fields to the cid, aid and
 * uid it inherits from UserInfo. All these fields have setters only. clone gives a shallow copy,
 * so a filled record can serve as the template for further events.
 */
package com.ixrarel.track.model;

import java.util.Map;

public class EventLog extends UserInfo implements Cloneable {

    private String productTag;

    private String actionTag;

    /**
     * Declared with generic types, but setTargetTag accepts a raw Map, so the stored map's
     * contents are not type-checked.
     */
    private Map<String, Object> targetTag;

    private String time;

    private String carrier;

    private String ip;

    private String currPage;

    private String puse;

    private String osVsion;

    private String resolution;

    private String mob;

    private String mobVsion;

    private String appVsion;

    private String os;
    // log id
    private String recordId ;
    // session id
    private String sid ;
    // 追溯
    private String refPage ;

    public void setProductTag(String productTag) {
        this.productTag = productTag;
    }

    public void setActionTag(String actionTag) {
        this.actionTag = actionTag;
    }

    public void setTargetTag(Map targetTag) {
        this.targetTag = targetTag;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setCurrPage(String currPage) {
        this.currPage = currPage;
    }

    public void setPuse(String puse) {
        this.puse = puse;
    }

    public void setOsVsion(String osVsion) {
        this.osVsion = osVsion;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setAppVsion(String appVsion) {
        this.appVsion = appVsion;
    }

    public void setMob(String mob) {
        this.mob = mob;
    }

    public void setMobVsion(String mobVsion) {
        this.mobVsion = mobVsion;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setRefPage(String refPage) {
        this.refPage = refPage;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
