/*
 * Wraps the shift list together with its version string. The field is named shiftlist but is read
 * through getShiftList, and both values are null if their keys are absent.
 */
package com.ixrarel.mobile.apiframework.model.attendance;

import cn.dalderel.nuwa.Hack;

import java.io.Serializable;
import java.util.List;

public class ShiftListResult implements Serializable {
    @com.google.gson.annotations.SerializedName("attendance_shift_version")
    private String            shiftVersion;
    /** 班次列表 */
    @com.google.gson.annotations.SerializedName("attendance_shift_list")
    private List<ShiftInfo> shiftlist;

    public ShiftListResult() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getShiftVersion() {
        return shiftVersion;
    }

    public List<ShiftInfo> getShiftList() {
        return shiftlist;
    }
}
