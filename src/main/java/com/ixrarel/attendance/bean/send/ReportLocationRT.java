/*
 * Pairs a device identifier with a list of CoordinateAutoTrackEntity items.
 */
package com.ixrarel.attendance.bean.send;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.attendance.bean.ui.CoordinateAutoTrackEntity;

import java.util.List;

public class ReportLocationRT {

    public String device_identifier;
    public List<CoordinateAutoTrackEntity> coordinates;

    public ReportLocationRT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
