package com.ixrarel.mobile.android.management.model;

import java.util.ArrayList;

public class SyncPayload {
    public int attachmentCount;
    public ArrayList<?> attachments;
    public String clientId;
    public String comments;
    public String countdowns;
    public String currentDayKey;
    public DailyRecord dailyRecord;
    public String dailyRecords;
    public String dateInfo;
    public String dates;
    public DailyRecord day;
    public String dayPlans;
    public String days;
    public boolean dirty;
    public String draft;
    public String jid;
    public String name;
    public boolean noMoreData;
    public String ownerId;
    public String ownerName;
    public int planCount;
    public ArrayList<?> plans;
    public String readyEntries;
    public long refreshTime;
    public String results;
    public int reviewCount;
    public ArrayList<?> reviews;
    public String schedules;
    public int segmentCount;
    public ArrayList<?> segments;
    public ArrayList<?> summaries;
    public int summaryCount;
    public int supplementCount;
    public ArrayList<?> supplements;
    public String timeRanges;
    public String userName;
    public String version;
    public int versionNo;
    public String workRecords;
    public String workSummaries;
}
