/*
 * Holds one record with an int id, text fields jid, attendanceId, dataId and data, and a long
 * lastStamp, as a plain bean that callers fill through setters and read back through getters. It
 * extends DBFlow's BaseModel, so an instance can be handed to DBFlow for persistence like the
 * other attendance models here.
 */
package com.ixrarel.mobile.android.db.attendance;

import cn.dalderel.nuwa.Hack;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Extending BaseModel gives instances DBFlow's save, update and delete methods, which work through
 * the ModelAdapter registered for this class.
 */
public class AttendanceAutoTrack extends BaseModel {

    private int recordId;   // 记录的唯一标识

    private String jid;

    private String attendanceId;

    private String dataId;

    private String data;

    /**
     * Stored exactly as set; nothing in this class converts or checks its units.
     */
    private long lastStamp;

    /**
     * A public no-argument constructor is needed because adapters such as newInstance() in the
     * table classes create models this way before filling them from a cursor.
     */
    public AttendanceAutoTrack() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getAttendanceId() {
        return attendanceId;
    }

    public void setAttendanceId(String attendanceId) {
        this.attendanceId = attendanceId;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getLastStamp() {
        return lastStamp;
    }

    public void setLastStamp(long lastStamp) {
        this.lastStamp = lastStamp;
    }

    /**
     * Prints every field for logging; null strings appear as the text null inside quotes.
     */
    @Override
    public String toString() {
        return "AttendanceAutoTrack{" +
                "recoriId=" + recordId +
                ", jid='" + jid + '\'' +
                ", attendanceId='" + attendanceId + '\'' +
                ", dataId='" + dataId + '\'' +
                ", data='" + data + '\'' +
                ", lastStamp=" + lastStamp +
                '}';
    }
}
