/*
 * Groups one time-section record with its day record, plus range, lateness, type and report-line
 * values.
 */
package com.ixrarel.attendance.bean.ui;

@SuppressWarnings("all")
public class AtteCommitLateBean
{
    public TimeSectionRecordsEntity timeEntry;
    
    public AttendanceRecordEntity entity;
    
    public boolean isInRange;
    
    public boolean isLate;
    
    public int type;
    
    public int reportLine = 0;
}
