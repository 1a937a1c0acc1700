/*
 * Holds an organization version string, which can only be set.
 */
package com.ixrarel.mobile.android.ui.mgt.dept;

public class OrgConfig {
	private String orgVer = null;

	public void setOrgVer(String orgVer) {
		this.orgVer = orgVer;
	}
}
