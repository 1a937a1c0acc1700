/*
 * Empty supertype that both file-server message classes shown here extend.
 */
package com.ixrarel.protocol.mobile.mgt.fileserver;

public class JMPMGTFileServerBase {

	public JMPMGTFileServerBase() {
	}
}
