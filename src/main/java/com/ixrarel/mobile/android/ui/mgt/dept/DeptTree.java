/*
 * Adds a list of top-level DeptNode roots to the version field it inherits from OrgConfig.
 */
package com.ixrarel.mobile.android.ui.mgt.dept;

import java.util.List;

public class DeptTree extends OrgConfig{
	private List<DeptNode> depts = null;

	public DeptTree() {
		super();
	}

	public List<DeptNode> getDepts() {
		return depts;
	}

	public void setDepts(List<DeptNode> depts) {
		this.depts = depts;
	}
}
