/*
 * Plain DBFlow model for one scheduled shift: a jid, the shift date kept as a string, the shift's
 * id and name, and an int date type, with accessors and a toString printing all five. The date is
 * not parsed or checked here, so its format is whatever the caller sets.
 */
package com.ixrarel.mobile.android.db.attendance;

import cn.dalderel.nuwa.Hack;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class AttendanceShift extends BaseModel {

    private String jid ;
    private String shiftDate ; //排班日期
    private String shiftId ; //排班 id
    private String shiftName ; //排班名称
    /**
     * Primitive int, so an unset date type reads as 0.
     */
    private int dateType ; //日期类型

    public AttendanceShift() {
        // Boolean.FALSE unboxes to false, so this print never runs; only the Hack reference
        // remains.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getShiftDate() {
        return shiftDate;
    }

    public void setShiftDate(String shiftDate) {
        this.shiftDate = shiftDate;
    }

    public String getShiftId() {
        return shiftId;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    public String getShiftName() {
        return shiftName;
    }

    public void setShiftName(String shiftName) {
        this.shiftName = shiftName;
    }

    public int getDateType() {
        return dateType;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    @Override
    public String toString() {
        return "AttendanceShift{" +
                "jid='" + jid + '\'' +
                ", shiftDate='" + shiftDate + '\'' +
                ", shiftId='" + shiftId + '\'' +
                ", shiftName='" + shiftName + '\'' +
                ", dateType=" + dateType +
                '}';
    }
}
