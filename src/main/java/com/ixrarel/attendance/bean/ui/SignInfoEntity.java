/*
 * Serializable record of one sign action: stamp, action, device, attendance types, location and
 * section identity, remark, record type, shift, date type and abnormal info.
 */
package com.ixrarel.attendance.bean.ui;

import java.io.Serializable;

/**
 * ReportLocation实体类
 */
@SuppressWarnings("all")
public class SignInfoEntity implements Serializable
{
    public long stamp;
    
    public int action;
    
    public int device_type;
    
    /**
     * An array, so one sign can carry several attendance type codes, in the same way as
     * CommitAttendanceRecord.
     */
    public int[] attendance_type;
    
    public String attendance_id;
    
    public String ip_address;
    
    public String timesection_id;
    
    public CoordinateEntity coordinate;
    
    public String remark;
    
    public String record_id;
    
    public String location_description;
    
    public String device_name;
    
    public int RecordID;
    
    public int record_type; //0  BSSID定位信息上报,  1  AutoGPS定位信息上报,  2 CellID定位信息上报,  3 WIFI定位信息上报 在此象征上次定位属于那种类型，针对定位失败执行具体操作
    
    public String Shift_id;
    
    public int date_type;
    
    public SignAbnormal_Info abnormal;
}
