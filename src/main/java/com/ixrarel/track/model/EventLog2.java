/*
 * Pairs a numeric record id with a log content string; toString prints both, e.g. [recordId =
 * 3],[logContent = x].
 */
package com.ixrarel.track.model;

public class EventLog2 {

    private int recordId;

    private String logContent;

    public String getLogContent() {
        return logContent;
    }

    public void setLogContent(String logContent) {
        this.logContent = logContent;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }


    @Override
    public String toString() {
        return "["+"recordId = "+recordId+"],[logContent = "+logContent+"]";
    }
}
