/*
 * Carries an organisation version string for response types that extend it; the constructor's Hack
 * reference sits in a branch that never runs.
 */
package com.ixrarel.mobile.android.ui.mgt.h5orgobj;

import cn.dalderel.nuwa.Hack;

public class BaseModifyDept {

	private String orgVer;

	public BaseModifyDept() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String getOrgVer() {
		return orgVer;
	}

	public void setOrgVer(String orgVer) {
		this.orgVer = orgVer;
	}

}
