/*
 * Groups a jid with a list of module id and version pairs.
 */
package com.ixrarel.protocol.mobile.mgt.wapapp;

import java.util.ArrayList;

public class JMPResIncrementalUpdateList_RT {
	public String jid;
	
	public ArrayList<JMPResIncrementalUpdate_RT> modules = null;
	
}
