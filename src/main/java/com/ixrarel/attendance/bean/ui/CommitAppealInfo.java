/*
 * Status-bearing result of an appeal commit, carrying the record ID, version strings before and
 * after, and the request date.
 */
package com.ixrarel.attendance.bean.ui;

@SuppressWarnings("all")
public class CommitAppealInfo extends StatusBean
{
    public int RecordID;
    
    public String attendance_version_latest;
    
    public String attendance_version_before;
    
    public long requestDate;
}
