package com.ixrarel.mobile.android.model;

/**
 * Sets the inherited rank to 2 for this record type.
 */
public class CompanyRecord extends CompanyInfo {
    public CompanyRecord() {
        rank = 2;
    }

    public int activeCount;
    public OrderedMap appEntries;
    public int changeType;
    public OrderedMap children;
    public OrderedMap contactMap;
    public OrderedMap entries;
    public int errorCount;
    public boolean expanded;
    public OrderedMap extEntries;
    public OrderedMap groups;
    public int loadState;
    public boolean loaded;
    public int memberCount;
    public int memberFlag;
    public String memberId;
    public String memberName;
    public OrderedMap messages;
    public int onlineCount;
    public String phone;
    public int position;
    public String role;
    public String signature;
    public int syncState;
    public boolean syncing;
    public int unread;
}
