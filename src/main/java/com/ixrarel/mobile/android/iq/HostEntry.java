/*
 * Key/value pair that HostEntryCache stores and finds by key.
 */
package com.ixrarel.mobile.android.iq;

final class HostEntry {

	public String	key		= null;
	public String	value	= null;
	
	public HostEntry() {
	}
}
