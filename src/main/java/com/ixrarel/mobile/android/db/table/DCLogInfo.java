/*
 * DBFlow model for one row of DC_LogInfo, as DCLogInfoTable maps it. logType, jsonData and
 * dataTime are public and also reachable through getters and setters, and the adapter writes
 * recordID back after an insert.
 */
package com.ixrarel.mobile.android.db.table;

public class DCLogInfo extends com.raizlabs.android.dbflow.structure.BaseModel {
    private int recordID;

    public int logType;

    public String jsonData;

    /**
     * Boxed so it can be null, in which case the adapter binds SQL NULL instead of calling its
     * converter.
     */
    public Long dataTime;

    public int getRecordID() {
        return recordID;
    }

    public void setRecordID(int recordID) {
        this.recordID = recordID;
    }

    public int getLogType() {
        return logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public Long getDataTime() {
        return dataTime;
    }

    public void setDataTime(Long dataTime) {
        this.dataTime = dataTime;
    }

    @Override
    public String toString() {
        return "DCLogInfo{" +
                "recordID=" + recordID +
                ", logType=" + logType +
                ", jsonData='" + jsonData + '\'' +
                ", dataTime=" + dataTime +
                '}';
    }
}
