/*
 * Attendance terminal config: valid locations, switches for outside sign-in, re-signing and device
 * binding, and two auto-locate configs; device_type defaults to 7.
 */
package com.ixrarel.attendance.model;

import java.util.ArrayList;

/**
 * 考勤终端配置.
 */
public class AttendanceSettings {

    public String id;
    public String name;
    /**
     * 描述.
     */
    public String description;
    /**
     * A concrete ArrayList, which stays null until something assigns it.
     */
    public ArrayList<ValidLocation> validLocations;
    /**
     * 外勤签到.
     */
    public int outside_attend;
    /**
     * 是否允许补签.
     */
    public int again_sign_out;
    /**
     * 是否进行设备绑定.
     */
    public int bind_dev;
    /**
     * 设备类型.
     */
    public int device_type = 7;
    /**
     * 设备唯一标识.
     */
    public String device_id;
    /**
     * 自动定位间隔策略配置.
     */
    public AutoLocateConfig auto_locate;
    /**
     * 自动地址采集定位配置.
     */
    public AutoLocateConfig auto_address;
}
