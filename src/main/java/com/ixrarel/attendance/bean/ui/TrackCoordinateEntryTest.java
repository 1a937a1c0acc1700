/*
 * One track point with latitude, longitude, direction, speed, altitude and two accuracy values;
 * unlike the other track classes, its stamp is a String.
 */
package com.ixrarel.attendance.bean.ui;

@SuppressWarnings("all")
public class TrackCoordinateEntryTest
{
    public double latitude;// 用户轨迹位置，纬度, 精确到小数点后5位
    
    public double longitude;// 用等位置，经度，精确到小数点后5位
    
    public double direction;// if不为空,表示方向，0到359，0表示正北，其他度数： 90表示正东，180表示正南，270表示正西
    
    public double speed;// if不为空,表示速度，单位km/h
    
    public String stamp;// 采集时间
    
    public double altitude;
    
    public double horizontal_accuracy;
    
    public double verticalAccuracy;
}
