package com.ixrarel.mobile.android.model;

/**
 * Contact detail fields; numeric times start at 0 and strings at null.
 */
public class ImContactDetail {

	public String jid = null;
	public String name = null;
	public String mobile = null;
	public long createTime = 0;
	public String email = null;
	public long updateTime = 0;
	public String remark = null;

	public ImContactDetail() {
	}
}
