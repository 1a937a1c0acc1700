/*
 * Holds only a module id, which is zero unless set.
 */
package com.ixrarel.protocol.mobile.mgt.mobileweb;

public class JMPMWebLocationStatus {

	public int moduleid = 0;

}
