/*
 * Automatic-locate settings, a start mode and a time interval, nested inside ConfigEntity.
 */
package com.ixrarel.attendance.bean.ui;

@SuppressWarnings("all")
public class AutoLocateEntity
{
    public int start_mode;
    
    public int time_interval;
}
