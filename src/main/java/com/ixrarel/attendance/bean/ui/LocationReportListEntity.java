/*
 * One location report entry: who reported, when, for which time section and action, from which IP
 * and place, with remark, images, coordinate and abnormal info.
 */
package com.ixrarel.attendance.bean.ui;

import java.util.List;

/**
 * FetchUserAttendanceRecords返回实体类
 */
@SuppressWarnings("all")
public class LocationReportListEntity
{
    public String jid;
    
    public String record_id;
    
    public long stamp;
    
    public String timesection_id;
    
    public int action;
    
    public String ip_address;
    
    public String location_id;
    
    public String attendance_id;
    
    public String remark;
    
    public String location_description;
    
    /**
     * The integer RecordID sits beside the string record_id; these are separate fields.
     */
    public int RecordID;
    
    public List<String> image_list;
    
    public CoordinateEntity coordinate;
    
    public SignAbnormal_Info abnormal;
}
