package com.ixrarel.attendance.model;

/**
 * 
 * 实体类
 *
 */
public class TrackPoint {
	/**纬度*/
	public double lat;
	/**经度*/
	public double lon;
	/**速度*/
	public double spd;
	/**水平精度*/
	public double hay;
	/**垂直精度*/
	public double vay;
	/**方位*/
	public double dir;
	/**海拔*/
	public double asl;
	/**轨迹点id*/
	public int RecordID;
    
}
