/*
 * A BaseRecord with its own title, URL, page count and size; the constructor presets kind 4 and
 * state 1.
 */
package com.ixrarel.mobile.android.model;

public class DeptRecord extends BaseRecord {
	public DeptRecord() {
		kind = 4;
		state = 1;
	}

	public String title2 = null;
	public String url = null;
	public int pages = 0;
	public long size = 0l;

}
