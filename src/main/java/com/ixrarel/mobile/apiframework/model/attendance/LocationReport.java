/*
 * One location report inside an attendance record: an action code, a timestamp, an IP address, a
 * description, a coordinate, abnormal info, an image list, a location id and a remark. It reuses
 * the GeoCoordinate and AbnormalInfo types from ShiftRecord, so those nested JSON objects use the
 * same keys as in sign records.
 */
package com.ixrarel.mobile.apiframework.model.attendance;

import cn.dalderel.nuwa.Hack;

import java.io.Serializable;
import java.util.List;

public class LocationReport implements Serializable {
    private int                            action;
    private long                           stamp;
    @com.google.gson.annotations.SerializedName("ip_address")
    private String                         ipAddress;
    /** 位置描述 */
    @com.google.gson.annotations.SerializedName("location_description")
    private String                         locDesc;
    private ShiftRecord.GeoCoordinate      coordinate;
    /**
     * abnormal has no getter, so it is filled from JSON but not exposed by this class.
     */
    private ShiftRecord.AbnormalInfo       abnormal;
    /**
     * Stays null, not empty, when image_list is missing.
     */
    @com.google.gson.annotations.SerializedName("image_list")
    private List<String>                   imgList;
    @com.google.gson.annotations.SerializedName("location_id")
    private String                         locationId;
    private String                         remark;

    public LocationReport() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getAction() {
        return action;
    }

    public long getStamp() {
        return stamp;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getLocDesc() {
        return locDesc;
    }

    public ShiftRecord.GeoCoordinate getCoordinate() {
        return coordinate;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getRemark() {
        return remark;
    }
}
