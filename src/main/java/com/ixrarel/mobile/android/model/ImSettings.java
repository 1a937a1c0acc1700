package com.ixrarel.mobile.android.model;

/**
 * Settings; the constructor sets rank to 1 and starts with an empty preference list.
 */
public class ImSettings extends CompanyInfo {
	public ItemList preferences;

	public ImSettings() {
		this.rank = 1;
		this.preferences = new ItemList();
	}

    // BEGIN-MODEL-ADDED
    public String account;
    public String accountName;
    public String address;
    public String allDepts;
    public String background;
    public String contactMap;
    public String corpId;
    public String data;
    public String deptCount;
    public String deptMap;
    public String depts;
    public String domainName;
    public OrderedMap groups;
    public String inviteLink;
    public String memberCount;
    public String messages;
    public int mode;
    public int offlineMode;
    public String orgMap;
    public String ownerId;
    public String positionMap;
    public String profile;
    public String rootDepts;
    public String selfJid;
    public OrderedMap sessors;
    public String signature;
    public String titles;
    public OrderedMap topDepts;
    public String userName;
    public String userType;
    // END-MODEL-ADDED
}
