/*
 * Serializable single track sample: latitude, longitude, several double readings and a long stamp.
 */
package com.ixrarel.attendance.bean.ui;

import java.io.Serializable;

/**
 * ReportLocation里的坐标实体类
 */
@SuppressWarnings("all")
public class CoordinateAutoTrackEntity implements Serializable
{
    public double lat;
    
    public double lon;
    
    public double spd;
    
    public double dir;
    
    public double asl;
    
    public double hay;
    
    public double vay;
    
    /**
     * Same reading names as TrackDataEntry, but this class has a stamp where that one has
     * RecordID.
     */
    public long stamp;
}
