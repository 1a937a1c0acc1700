/*
 * Holds one location fix as a Gson-mapped object: position, altitude, accuracy, speed, direction,
 * a long timestamp and an int provider. The four-argument constructor fills only position,
 * altitude and timestamp, so the accuracy, speed, direction and provider fields stay 0 unless Gson
 * fills them from JSON. CommitAttRecBody and ReportArriveBody each hold one of these as their info
 * field, and toString prints every field for logging.
 */
package com.ixrarel.mobile.apiframework.model.report;

import cn.dalderel.nuwa.Hack;
import com.google.gson.annotations.SerializedName;

public class AttGeoInfo {
    private double longitude, latitude; // 经纬度
    private double altitude; // 海拔
    private double horizontal_accuracy; // 水平精度
    private double vertical_accuracy; // 垂直精度
    private double speed; // 速度
    private double direction; // 方向
    private long timestamp; // 时间戳
    /**
     * The JSON key is location_provider while the Java field is camelCase; fields without the
     * annotation keep their own names as keys under Gson's default naming policy.
     */
    @SerializedName("location_provider")
    private int locationProvider; // 定位类型

    /**
     * Builds a fix from a reading; accuracy, speed, direction and provider remain 0 after this
     * constructor.
     */
    public AttGeoInfo(double longitude, double latitude, double altitude, long timestamp) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
        this.timestamp = timestamp;
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    /**
     * Gson calls a no-argument constructor when one exists, so deserialized instances get their
     * values from the JSON rather than from here.
     */
    public AttGeoInfo() {
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getAltitude() {
        return altitude;
    }

    /**
     * Reads the field declared as horizontal_accuracy, so the getter and the field differ in
     * naming style.
     */
    public double getHorizontalAccuracy() {
        return horizontal_accuracy;
    }

    public double getSpeed() {
        return speed;
    }

    public double getDirection() {
        return direction;
    }

    @Override
    public String toString() {
        return "AttGeoInfo{" +
                "longitude=" + longitude +
                ", latitude=" + latitude +
                ", altitude=" + altitude +
                ", horizontal_accuracy=" + horizontal_accuracy +
                ", vertical_accuracy=" + vertical_accuracy +
                ", speed=" + speed +
                ", direction=" + direction +
                ", timestamp=" + timestamp +
                ", locationProvider=" + locationProvider +
                '}';
    }
}
