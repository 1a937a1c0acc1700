package com.ixrarel.mobile.android.model;

/**
 * Sets the inherited rank to 2 for this record type.
 */
public class CompanyRecord extends CompanyInfo {
    public CompanyRecord() {
        rank = 2;
        // one map of the company's users, under each name that its readers use (the sync's entries, the look-ups'
        // and the chooser's members, the trees' contacts)
        entries = members;
        contacts = members;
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
    public int memberCount;
    public int memberFlag;
    public String memberId;
    public OrderedMap messages;
    public int onlineCount;
    public String phone;
    public int position;
    public String role;
    public String signature;
    public boolean syncing;
    public int unread;
}
