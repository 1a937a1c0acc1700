/*
 * Plain detail data for a tree item: host, timestamp, level, token, mode, label, description and
 * id; TreeItem creates one in its constructor.
 */
package com.ixrarel.mobile.android.model;

public class ChildInfo extends BaseBean {

	public String hostName = null;
	public long timestamp = 0l;
	public byte level = 0;
	public String token = null;
	public byte mode = 0;
	public String label = null;
	public String description = null;

    public String id;
}
