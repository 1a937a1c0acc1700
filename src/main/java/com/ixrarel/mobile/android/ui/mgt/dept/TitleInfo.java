/*
 * Holds a title's id, name and description; only the id and the name can be set.
 */
package com.ixrarel.mobile.android.ui.mgt.dept;

public class TitleInfo {
	private String titleId = null;
	private String titleName = null;
	private String desc = null;

	public TitleInfo() {
		super();
	}

	public void setTitleId(String titleId) {
		this.titleId = titleId;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}
}
