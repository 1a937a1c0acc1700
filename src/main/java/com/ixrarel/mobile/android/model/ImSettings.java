package com.ixrarel.mobile.android.model;

/**
 * Settings; the constructor sets rank to 1 and starts with an empty preference list, and with the empty
 * groups and department trees that the login's load fills (LoginController) and the screens list, and the titles.
 */
public class ImSettings extends CompanyInfo {
	public ItemList preferences;

	public ImSettings() {
		this.rank = 1;
		this.preferences = new ItemList();
		this.groups = new OrderedMap();
		this.rootDepts = new OrderedMap();
		this.allDepts = new OrderedMap();
		// the login's department maps, under each name that their readers use: every department by id,
		// and the top-level departments
		this.deptMap = this.allDepts;
		this.depts = this.rootDepts;
		this.topDepts = this.rootDepts;
		// one map of the company's titles, under each name that its readers use
		this.titles = new OrderedMap();
		this.orgMap = this.titles;
	}

	public TreeNode findDept(String deptId) {
		return findNode(deptId);
	}

    public String account;
    public String accountName;
    public String address;
    public OrderedMap allDepts;
    public BackgroundInfo background = new BackgroundInfo();
    public OrderedMap contactMap;
    public String corpId;
    public String data;
    public int deptCount;
    public OrderedMap deptMap;
    public OrderedMap depts;
    public String domainName;
    public OrderedMap groups;
    public String inviteLink;
    public int memberCount;
    public OrderedMap messages;
    public int mode;
    public int offlineMode;
    public OrderedMap orgMap;
    public OrderedMap positionMap;
    public OrderedMap rootDepts;
    public String selfJid;
    public OrderedMap sessors;
    public String signature;
    public OrderedMap titles;
    public OrderedMap topDepts;
    public String userName;
    public String userType;
}
