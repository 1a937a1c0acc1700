/*
 * Version information for one attendance record: its id, its date, a time section id, the latest
 * and previous version strings, a track action and an update flag.
 */
package com.ixrarel.mobile.apiframework.model.attendance;

import cn.dalderel.nuwa.Hack;

public class RecordVersionInfo {
    @com.google.gson.annotations.SerializedName("attendance_record_id")
    private String recordId;

    @com.google.gson.annotations.SerializedName("attendance_date")
    private long   commitDate;
    /**
     * attendance_type is a JSON array of integers, mapped here to int[]. SignRecord reads the same
     * key as List<Integer>.
     */
    @com.google.gson.annotations.SerializedName("attendance_type")
    private int[]  type;

    @com.google.gson.annotations.SerializedName("attendance_time_section_id")
    private String timeSectionId;

    @com.google.gson.annotations.SerializedName("attendance_version_latest")
    private String lastestVersion;
    @com.google.gson.annotations.SerializedName("attendance_version_before")
    private String beforeVersion;

    /**
     * Read as a String, unlike AttendanceRecordDetail where track_action is an int, so callers
     * here compare it as text.
     */
    @com.google.gson.annotations.SerializedName("track_action")
    private String trackAction;

    /**
     * Reads false when the key is missing, since false is the boolean default.
     */
    @com.google.gson.annotations.SerializedName("update_enabled")
    private boolean updateEnabled;

    public RecordVersionInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getRecordId() {
        return recordId;
    }

    public long getCommitDate() {
        return commitDate;
    }

    public int[] getType() {
        return type;
    }

    public String getTimeSectionId() {
        return timeSectionId;
    }

    public String getLatestVersion() {
        return lastestVersion;
    }

    public String getBeforeVersion() {
        return beforeVersion;
    }

    public String getTrackAction() {
        return trackAction;
    }

    public boolean isUpdateEnabled() {
        return updateEnabled;
    }
}
