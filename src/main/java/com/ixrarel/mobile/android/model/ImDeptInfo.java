package com.ixrarel.mobile.android.model;

/**
 * Department entry; the constructor clears code, name and deptName and sets rank to 7.
 */
public class ImDeptInfo extends OrgInfo {
	public String deptName = null;

	public ImDeptInfo() {
		this.code = null;
		this.name = null;
		this.deptName = null;
		this.rank = 7;
		// one map of the group's members, under each name that its readers use (the sync's entries, the login's and
		// the chooser's members, the online counts' children, the trees' contacts)
		this.members = this.entries;
		this.children = this.entries;
		this.contacts = this.entries;
	}

    public int active;
    public int changeType;
    public OrderedMap children;
    public int count;
    public String description;
    public OrderedMap entries = new OrderedMap();
    public boolean expanded;
    public int memberCount;
    public int memberFlag;
    public OrderedMap members;
    public int onlineCount;
    public int position;
    public int role;
}
