/*
 * Lists SIM entries in sim, a mutable list that is null unless set, alongside module and request
 * ids.
 */
package com.ixrarel.protocol.mobile.mgt.mobileweb;

import com.ixrarel.protocol.mobile.pub.JMPPubMSIMInfo;

import java.util.ArrayList;

//json_id=mobileweb/siminfo_list
public class JMPMWebSIMInfo {
	public int moduleid = 0;
	public int reqid;
	public ArrayList<JMPPubMSIMInfo> sim;
	
}
