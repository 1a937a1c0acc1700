/*
 * Status-bearing arrive-report result: attendance date, record id, version strings before and
 * after, location_id and requestID.
 */
package com.ixrarel.attendance.bean.ui;

/**
 * ReportArrive实体类
 */
@SuppressWarnings("all")
public class ReportArrive extends StatusBean
{
    public long attendance_date;
    
    public String attendance_record_id;
    
    public String attendance_version_before;
    
    public String attendance_version_latest;
    
    public String location_id;//里面放的是requestID
    
    public String requestID;
}
