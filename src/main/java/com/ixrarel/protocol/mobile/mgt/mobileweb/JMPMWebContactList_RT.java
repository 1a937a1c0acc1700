/*
 * Holds page size and page number beside module and request ids.
 */
package com.ixrarel.protocol.mobile.mgt.mobileweb;

public class JMPMWebContactList_RT {
	public int moduleid = 0;

	public int reqid;

	public int count_perpage;

	public int page_number;
}
