/*
 * Data holder for a department: an id, a name and a list of child departments that forms a tree;
 * only the id can be read back.
 */
package com.ixrarel.mobile.android.ui.mgt.dept;

import java.util.List;

public class DeptNode{
	private String id = null;
	private String name = null;
	private List<DeptNode> childDept = null;
	public DeptNode() {
		super();
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setChildDept(List<DeptNode> childDept) {
		this.childDept = childDept;
	}
}
