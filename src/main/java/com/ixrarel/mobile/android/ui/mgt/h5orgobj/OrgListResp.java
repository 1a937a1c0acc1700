/*
 * Adds a list of OrgDept entries, null until set, to the version string inherited from
 * BaseModifyDept; the constructor's Hack line never runs.
 */
package com.ixrarel.mobile.android.ui.mgt.h5orgobj;

import cn.dalderel.nuwa.Hack;

import java.util.List;

public class OrgListResp extends BaseModifyDept {

	private List<OrgDept> depts = null;

	public OrgListResp() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public List<OrgDept> getDepts() {
		return depts;
	}

	public void setDepts(List<OrgDept> depts) {
		this.depts = depts;
	}

}
