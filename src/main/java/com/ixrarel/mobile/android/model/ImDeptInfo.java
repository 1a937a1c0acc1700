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
	}
}
