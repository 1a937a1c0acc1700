/*
 * Realtime-locate settings: an enabled flag and a time interval.
 */
package com.ixrarel.attendance.bean.ui;

@SuppressWarnings("all")
public class RealtimeLocateEntity
{
    public boolean realtime_enabled;
    
    public int time_interval;
}
