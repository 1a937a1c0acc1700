/*
 * Node of a department tree: each department holds a parent link, child departments and member
 * contacts, plus a display level and an expanded flag. getContacts and getChildDeptList return the
 * internal lists themselves, so callers build the tree by adding to them.
 */
package com.ixrarel.attendance.model;

import java.util.ArrayList;

public class Department {
	
	private String deptID = null;		//部门ID
	private String name = null;			//部门名
	/**
	 * Level defaults to 1 and is not derived from parentDept; it holds whatever setLevel last
	 * stored.
	 */
	private int Level = 1;
	private boolean isExpanded = false;
	private ArrayList<ContactUser> contacts = new ArrayList<>();
	private Department parentDept = null;
	private int type = 0;
	private int userStatus = 0;
	private ArrayList<Department> ChildDeptList = new ArrayList<>();

	public Department() {

	}

	public String getDeptID() {
		return deptID;
	}

	public void setDeptID(String deptID) {
		this.deptID = deptID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLevel() {
		return Level;
	}

	public void setLevel(int value) {
		this.Level = value;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

	public ArrayList<ContactUser> getContacts() {
		return this.contacts;
	}

	public Department getParentDept() {
		return this.parentDept;
	}

	/**
	 * Stores only the link. It does not add this department to the parent's child list, so both
	 * sides must be set separately.
	 */
	public void setParentDept(Department parentDept) {
		this.parentDept = parentDept;
	}

	public ArrayList<Department> getChildDeptList() {
		return ChildDeptList;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public void setUserStatus(int userStatus){
		this.userStatus = userStatus;
	}
}
