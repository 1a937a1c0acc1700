package com.ixrarel.attendance.bean.ui;

/**
 * FetchUserAttendanceRecords返回实体类
 */
@SuppressWarnings("all")
public class TrackDataEntry
{
    
    //    lat	double	
    //    lon	double
    //    asl	double	海拔, 缺省值为0
    //    hay	double	描述 GDOP 精度（即GPS误差），Horizontal Accuracy
    //    vay	double	Vertical Accuracy
    //    dir	double	移动方向	
    //    spd	double	移动速度
    
    public double lat;
    
    /**
     * Fields use the short names listed in the comment above.
     */
    public double lon;
    
    public double hay;
    
    public double vay;
    
    public double dir;
    
    public double spd;
    
    public double asl;
    
    /**
     * RecordID is an int, as in SignInfoEntity.
     */
    public int RecordID;
}
