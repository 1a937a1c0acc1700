package com.ixrarel.mobile.android.management.model;

import java.util.ArrayList;

public class SyncPayload {
    public int attachmentCount;
    public ArrayList<ScheduleItem> attachments = new ArrayList<ScheduleItem>();
    public String clientId;
    public String comments;
    public String countdowns;
    public String currentDayKey;
    public DailyRecord dailyRecord;
    public ArrayList<DailyRecord> dailyRecords = new ArrayList<DailyRecord>();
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
    public ArrayList<CountdownRecord> plans = new ArrayList<CountdownRecord>();
    public String readyEntries;
    public long refreshTime;
    public String results;
    public int reviewCount;
    public ArrayList<GroupInfo> reviews = new ArrayList<GroupInfo>();
    public String schedules;
    public int segmentCount;
    public ArrayList<ResultStatus> segments = new ArrayList<ResultStatus>();
    public ArrayList<ReadyEntries> summaries = new ArrayList<ReadyEntries>();
    public int summaryCount;
    public int supplementCount;
    public ArrayList<TimeRange> supplements = new ArrayList<TimeRange>();
    public String timeRanges;
    public String userName;
    public String version;
    public int versionNo;
    public String workRecords;
    public String workSummaries;
}
