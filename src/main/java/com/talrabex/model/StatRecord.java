package com.talrabex.model;

/**
 * One statistics record: its report code, its parameters as JSON and when it was made; a realtime record is sent at
 * once, the others are stored and sent in batches.
 */
public class StatRecord {
    public int recordId;
    public byte logType;
    public String jsonData;
    public Long dataTime;
    private boolean realtime;

    public static StatRecord create(boolean realtime) {
        StatRecord record = new StatRecord();
        record.realtime = realtime;
        return record;
    }

    public boolean isRealtime() {
        return realtime;
    }
}
