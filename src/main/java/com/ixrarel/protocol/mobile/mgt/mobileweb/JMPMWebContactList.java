/*
 * Holds one page of contacts with its paging data: the total, page size, page number and the
 * contact list.
 */
package com.ixrarel.protocol.mobile.mgt.mobileweb;

import com.ixrarel.protocol.mobile.pub.JMPPubMContact;

import java.util.ArrayList;

//json_id=mobileweb/showcontacts
public class JMPMWebContactList {
	public int moduleid = 0;

	public int reqid;

	public int total;

	public int count_perpage;

	public int page_number;

	public ArrayList<JMPPubMContact> contact_list;
}
