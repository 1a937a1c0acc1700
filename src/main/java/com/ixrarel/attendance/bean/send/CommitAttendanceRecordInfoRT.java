/*
 * Position fix details, including a timestamp, coordinates, motion, altitude and accuracy values,
 * and an integer provider code. Every number starts at zero.
 */
package com.ixrarel.attendance.bean.send;

import cn.dalderel.nuwa.Hack;

public class CommitAttendanceRecordInfoRT {


    public long timestamp;
    public double latitude;
    public double longitude;
    public double speed;
    public double direction;
    public double altitude;
    public double horizontal_accuracy;
    public double vertical_accuracy;
    public int location_provider;

    public CommitAttendanceRecordInfoRT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
